/*
 * Encodes the server's public key-exchange numbers for the client. Decoding is not supported.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.DHPublicNumbersResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientDHPublicNumbersCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message genericMessage) {
        DHPublicNumbersResponseMessage message = (DHPublicNumbersResponseMessage) genericMessage;
        // Each number is sent as its string form with a length prefix. Base comes before prime,
        // and the client must read them in that same order.
        writer.writePrefixedString(message.getBase().toString(), 2);
        writer.writePrefixedString(message.getPrime().toString(), 2);
    }

    @Override
    public Message decode(MessageReader reader) {
        // This codec is outbound-only, so any attempt to decode throws.
        throw new UnsupportedOperationException();
    }
}
