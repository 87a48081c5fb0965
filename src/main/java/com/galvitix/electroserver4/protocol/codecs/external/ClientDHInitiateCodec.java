/*
 * Decodes the client's request to begin a key exchange. The message has no body, so decode reads
 * nothing, and encode is not supported.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.InitiateKeyExchangeRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientDHInitiateCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message genericMessage) {
        // This codec is inbound-only, so any attempt to encode throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Message decode(MessageReader reader) {
        return new InitiateKeyExchangeRequestMessage();
    }
}
