/*
 * Serializes a publish-video request as its name alone: encode writes one string and decode builds
 * a new request from the next string in the reader.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.PublishVideoRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class PublishVideoRequestCodec implements MessageCodec {

    public PublishVideoRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        // The cast throws ClassCastException if this codec is handed any message other than a
        // PublishVideoRequest.
        PublishVideoRequest request = (PublishVideoRequest) message;
        messageWriter.writeString(request.getName());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        return new PublishVideoRequest(messageReader.nextString());
    }
}
