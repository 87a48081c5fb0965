/*
 * Handles a streaming-stop event with no fields, so encode writes no bytes and decode returns a
 * new event without consuming any input from the reader.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.StreamingStopEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class StreamingStopEventCodec implements MessageCodec {

    public StreamingStopEventCodec() {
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
        // Nothing is read, mirroring the empty encode; adding a field means changing both methods
        // together.
        return new StreamingStopEvent();
    }
}
