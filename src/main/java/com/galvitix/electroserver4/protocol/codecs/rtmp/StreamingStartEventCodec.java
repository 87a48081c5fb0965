/*
 * Handles a streaming-start event that has no fields: encode writes nothing and decode returns a
 * fresh event without reading from the reader, so the message body is empty in both directions.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.StreamingStartEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class StreamingStartEventCodec implements MessageCodec {

    public StreamingStartEventCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        // This event carries no payload.
    }

    @Override
    public Message decode(MessageReader messageReader) {
        // The reader is left untouched, matching the empty encode.
        return new StreamingStartEvent();
    }
}
