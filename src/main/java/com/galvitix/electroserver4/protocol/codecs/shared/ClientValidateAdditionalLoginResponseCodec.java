/*
 * Serializes and parses an approval reply: a boolean flag, then the secret string with a prefix of
 * width SHARED_SECRET_LENGTH. encode and decode handle the fields in the same order, and that
 * order is the whole wire contract between the two sides. Swapping the order on one side only
 * would make the other side read the flag from string bytes.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientValidateAdditionalLoginResponseCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientValidateAdditionalLoginResponseMessage val = (ClientValidateAdditionalLoginResponseMessage) message;
        // The approval flag goes first, so decode must read it before the secret.
        writer.writeBoolean(val.isApproved());
        writer.writePrefixedString(val.getSecret(), MessageConstants.SHARED_SECRET_LENGTH);
    }

    public Message decode(MessageReader reader) {
        ClientValidateAdditionalLoginResponseMessage clientValidateAdditionalLoginResponseMessage = new ClientValidateAdditionalLoginResponseMessage();
        // Fields are read into locals in wire order before they are set, so the order of the
        // setters does not matter but the order of the reads does.
        boolean approved = reader.nextBoolean();
        String secret = reader.nextPrefixedString(MessageConstants.SHARED_SECRET_LENGTH);
        clientValidateAdditionalLoginResponseMessage.setApproved(approved);
        clientValidateAdditionalLoginResponseMessage.setSecret(secret);
        return clientValidateAdditionalLoginResponseMessage;
    }
}
