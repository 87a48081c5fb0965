/*
 * Carries a single user count in each direction, written by encode and read back by decode with
 * the same literal length of 6.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserCountResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientGetUserCountResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // Any other message type makes this cast throw ClassCastException.
        ClientGetUserCountResponseMessage response = (ClientGetUserCountResponseMessage) message;
        // The length 6 here and in decode must stay equal, because a mismatch would shift every
        // later read.
        writer.writeInteger(response.getCount(), 6);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetUserCountResponseMessage response = new ClientGetUserCountResponseMessage();
        int count = reader.nextInteger(6);
        response.setCount(count);
        return response;
    }
}
