/*
 * Serializes an unpublish-video event as only its name string; decode reads that one string and
 * passes it to the event's constructor, so the two methods must stay in step.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.UnpublishVideoEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class UnpublishVideoEventCodec implements MessageCodec {

    public UnpublishVideoEventCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        // The cast requires an UnpublishVideoEvent; another message type throws ClassCastException
        // here.
        UnpublishVideoEvent request = (UnpublishVideoEvent) message;
        messageWriter.writeString(request.getName());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        return new UnpublishVideoEvent(messageReader.nextString());
    }
}
