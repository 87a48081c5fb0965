package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.List;

/**
 * Event sent on joining a room: the room's identity and attributes, then the user list, then the
 * room variables.
 */
public class ClientJoinRoomEventCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientJoinRoomEvent eventMessage = (ClientJoinRoomEvent) message;
        writer.writeInteger(eventMessage.getZoneId(), 5);
        writer.writeInteger(eventMessage.getRoomId(), 5);
        writer.writePrefixedString(eventMessage.getRoomName(), 3);
        writer.writePrefixedString(eventMessage.getRoomDescription(), 3);
        writer.writeInteger(eventMessage.getCapacity(), 3);
        // The hidden flag comes before the password flag. Decode reads them in that order, so
        // swapping one side would exchange the two flags.
        writer.writeBoolean(eventMessage.isHidden());
        writer.writeBoolean(eventMessage.hasPassword());

        // Users must come before room variables on both sides. Decode calls the two sub-codecs in
        // this same order.
        UserListCodec.encode(writer, eventMessage.getUsers());
        RoomVariableCodec.encode(writer, eventMessage.getRoomVariables());
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientJoinRoomEvent message = new ClientJoinRoomEvent();
        
        int zoneId = reader.nextInteger(5);
        message.setZoneId(zoneId);
        
        int roomId = reader.nextInteger(5);
        message.setRoomId(roomId);
        
        String roomName = reader.nextPrefixedString(3);
        message.setRoomName(roomName);
        
        String roomDescription = reader.nextPrefixedString(3);
        message.setRoomDescription(roomDescription);

        int roomCapacity = reader.nextInteger(3);
        message.setCapacity(roomCapacity);
        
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
