/*
 * Converts a play-video request to and from the wire as one string, its name, which encode writes
 * and decode reads back into a new request.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.PlayVideoRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class PlayVideoRequestCodec implements MessageCodec {

    public PlayVideoRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        PlayVideoRequest request = (PlayVideoRequest) message;
        messageWriter.writeString(request.getName());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        // Reads exactly the one string encode wrote, so both methods must keep the same field
        // order if fields are added.
        return new PlayVideoRequest(messageReader.nextString());
    }

}
