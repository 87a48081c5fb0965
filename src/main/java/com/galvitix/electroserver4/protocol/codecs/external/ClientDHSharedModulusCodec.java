/*
 * Carries a key-exchange number in both directions. Decode parses the client's string into a
 * request message, and encode sends the server's number back as a prefixed string.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.SharedModulusRequestMessage;
import com.galvitix.electroserver4.messages.client.response.SharedModulusResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.math.BigInteger;

public class ClientDHSharedModulusCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message genericMessage) {
        SharedModulusResponseMessage message = (SharedModulusResponseMessage) genericMessage;
        // The number is written as its string form with a length prefix, the same form decode
        // expects to read.
        writer.writePrefixedString(message.getNumber().toString(), 2);
    }

    @Override
    public Message decode(MessageReader reader) {
        // The string is parsed as a base-10 BigInteger. Text that is not a valid integer, such as
        // "12a", throws NumberFormatException before any message is created.
        return new SharedModulusRequestMessage(new BigInteger(reader.nextString()));
    }
}
