package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteRoomVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientDeleteRoomVariableRequestMessage}.
 *
 */
public class ClientDeleteRoomVariableRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientDeleteRoomVariableRequestMessage requestMessage = (ClientDeleteRoomVariableRequestMessage) message;
        // Layout: zone id, room id, then the variable name. This matches the create request minus
        // the value and flags, and decode reads it back in this order.
        writer.writeInteger(requestMessage.getZoneId(), 5);
        writer.writeInteger(requestMessage.getRoomId(), 5);
        writer.writePrefixedString(requestMessage.getName(), 2);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientDeleteRoomVariableRequestMessage message = new ClientDeleteRoomVariableRequestMessage();
        message.setZoneId(reader.nextInteger(5));
        message.setRoomId(reader.nextInteger(5));
        message.setName(reader.nextPrefixedString(2));
        return message;
    }
}
