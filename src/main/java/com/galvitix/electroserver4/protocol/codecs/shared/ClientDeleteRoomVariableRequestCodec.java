/*
 * Serialises a request to delete a room variable as three fixed fields: zone id, room id and
 * variable name. encode writes them and decode reads them back in the same order, with no flags or
 * optional parts.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteRoomVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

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
        // The zone and room ids each use their own width constant. decode must use the same
        // constants, or the name read after them would start at the wrong position.
        writer.writeInteger(requestMessage.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(requestMessage.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        writer.writePrefixedString(requestMessage.getName(), MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientDeleteRoomVariableRequestMessage message = new ClientDeleteRoomVariableRequestMessage();
        message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        message.setName(reader.nextPrefixedString(MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH));
        return message;
    }
}
