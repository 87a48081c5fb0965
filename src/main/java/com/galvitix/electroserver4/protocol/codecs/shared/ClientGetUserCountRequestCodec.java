/*
 * Handles a user-count request that carries no fields: encode writes nothing, and decode reads
 * nothing and returns a fresh request message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserCountRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientGetUserCountRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    /**
     * The request has no payload, so nothing is written here, and decode must consume nothing to
     * stay aligned.
     */
    @Override
    public void encode(MessageWriter writer, Message message) {
    }

    @Override
    public Message decode(MessageReader reader) {
        return new ClientGetUserCountRequestMessage();
    }
}
