/*
 * Converts a users-in-room response to and from the wire as a zone id, a room id, and then the
 * user list. The list is handed to UserListCodec in both directions, which owns its whole
 * encoding. The ids use the same length constants as the matching request codec.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetUsersInRoomResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientGetUsersInRoomResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientGetUsersInRoomResponseMessage response = (ClientGetUsersInRoomResponseMessage) message;
        writer.writeInteger(response.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(response.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        // The user list comes last, so UserListCodec.decode starts reading right after the room
        // id. Whatever UserListCodec writes here must be readable by its own decode.
        UserListCodec.encode(writer, response.getUsers());
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetUsersInRoomResponseMessage message = new ClientGetUsersInRoomResponseMessage();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        message.setZoneId(zoneId);
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        message.setRoomId(roomId);
        message.setUsers(UserListCodec.decode(reader));
        return message;
    }
}
