/*
 * Encodes a room-join event carrying the room's ids, name, description, capacity, hidden and
 * password flags, its user list and its room variables. Encode and decode walk the fields in
 * identical order, delegating the user list to UserListCodec and the variables to
 * RoomVariableCodec. No field is tagged, so every position depends on all the fields before it.
 * Any insertion or removal must therefore be made on both sides at once.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.List;

public class ClientJoinRoomEventCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientJoinRoomEvent eventMessage = (ClientJoinRoomEvent) message;
        writer.writeInteger(eventMessage.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(eventMessage.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        writer.writePrefixedString(eventMessage.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
        writer.writePrefixedString(eventMessage.getRoomDescription(), MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
        writer.writeInteger(eventMessage.getCapacity(), MessageConstants.ROOM_CAPACITY_LENGTH);
        writer.writeBoolean(eventMessage.isHidden());
        writer.writeBoolean(eventMessage.hasPassword());

        // The user list is written before the room variables, and decode must read them in that
        // same order, since each nested codec starts where the previous one stopped.
        UserListCodec.encode(writer, eventMessage.getUsers());
        RoomVariableCodec.encode(writer, eventMessage.getRoomVariables());
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientJoinRoomEvent message = new ClientJoinRoomEvent();
        
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        message.setZoneId(zoneId);
        
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        message.setRoomId(roomId);
        
        String roomName = reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH);
        message.setRoomName(roomName);
        
        String roomDescription = reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
        message.setRoomDescription(roomDescription);

        int roomCapacity = reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH);
        message.setCapacity(roomCapacity);
        
        // Hidden is read before the password flag, mirroring the two writeBoolean calls in encode;
        // swapping only one side would exchange the two values.
        boolean hidden = reader.nextBoolean();
        message.setHidden(hidden);
        
        boolean hasPassword = reader.nextBoolean();
        message.setHasPassword(hasPassword);

        message.setUsers(UserListCodec.decode(reader));

        List<RoomVariable> variables = RoomVariableCodec.decode(reader);
        message.setRoomVariables(variables);
        return message;
    }
}
