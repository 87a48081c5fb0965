/*
 * Codec whose payload is a single boolean. Encode writes RTMPVideoEventResponse.isAllowed(), and
 * decode reads one boolean and builds a new response from it. Both ends must therefore agree that
 * the allowed flag is the only field.
 */
package com.galvitix.electroserver4.protocol.codecs.rtmp;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.RTMPVideoEventResponse;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * The registry's answer to an RTMP video request: the allowed flag is the whole payload.
 */
public class RtmpEventResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        // Kept small because the body is one boolean.
        return 10;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        messageWriter.writeBoolean(((RTMPVideoEventResponse) message).isAllowed());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        return new RTMPVideoEventResponse(messageReader.nextBoolean());
    }
}
