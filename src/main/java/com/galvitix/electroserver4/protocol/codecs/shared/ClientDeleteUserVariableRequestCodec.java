/*
 * Serialises a request to delete a user variable whose only field is the variable name: encode
 * writes it as a prefixed string and decode reads it back into a new message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteUserVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientDeleteUserVariableRequestMessage}.
 *
 */
public class ClientDeleteUserVariableRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // Unlike the room-variable delete request, no zone or room id is written, so the name is
        // the entire payload.
        ClientDeleteUserVariableRequestMessage event = (ClientDeleteUserVariableRequestMessage) message;
        writer.writePrefixedString(event.getName(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientDeleteUserVariableRequestMessage message = new ClientDeleteUserVariableRequestMessage();
        message.setName(reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH));
        return message;
    }
}
