/*
 * Converts an append-video request to and from the wire as a single string holding its name;
 * encode writes that string and decode reads it back into a new request.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.AppendVideoRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class AppendVideoRequestCodec implements MessageCodec {

    public AppendVideoRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        // The cast requires an AppendVideoRequest; any other message type throws
        // ClassCastException here.
        AppendVideoRequest request = (AppendVideoRequest) message;
        messageWriter.writeString(request.getName());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        return new AppendVideoRequest(messageReader.nextString());
    }

}
