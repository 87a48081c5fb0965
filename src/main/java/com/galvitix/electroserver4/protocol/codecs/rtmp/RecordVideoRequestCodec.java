/*
 * Maps a record-video request onto the wire as a single name string; decode reverses encode by
 * reading one string and wrapping it in a new request.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.RecordVideoRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class RecordVideoRequestCodec implements MessageCodec {

    public RecordVideoRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        RecordVideoRequest request = (RecordVideoRequest) message;
        // The name is the whole payload, so any new field must be written here and read in decode
        // in the same order.
        messageWriter.writeString(request.getName());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        return new RecordVideoRequest(messageReader.nextString());
    }
}
