/*
 * Serializes and parses a message that carries only a secret string. encode writes the string with
 * a length prefix of width SHARED_SECRET_LENGTH, and decode reads it back with the same prefix
 * width into a new message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientValidateAdditionalLoginRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        // The cast throws ClassCastException if any other message type is passed in.
        ClientValidateAdditionalLoginRequestMessage val = (ClientValidateAdditionalLoginRequestMessage) message;
        writer.writePrefixedString(val.getSecret(), MessageConstants.SHARED_SECRET_LENGTH);
    }

    public Message decode(MessageReader reader) {
        ClientValidateAdditionalLoginRequestMessage clientValidateAdditionalLoginRequestMessage = new ClientValidateAdditionalLoginRequestMessage();
        // The prefix width must equal the one encode uses, or the string length is misread and
        // every later read on this reader is shifted.
        clientValidateAdditionalLoginRequestMessage.setSecret(reader.nextPrefixedString(MessageConstants.SHARED_SECRET_LENGTH));
        return clientValidateAdditionalLoginRequestMessage;
    }
}
