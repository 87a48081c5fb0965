package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent.ZoneUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientZoneUpdateEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientZoneUpdateEvent val = (ClientZoneUpdateEvent) message;
        ZoneUpdateAction action = val.getAction();
        writer.writeInteger(val.getZoneId(), 5);
        writer.writeShort(action.getIndicator(), 1);
        writer.writeInteger(val.getRoomId(), 5);
        if (action == ZoneUpdateAction.AddRoom) {
            //then send along extra info! it's an add room action
            RoomListEntry roomListEntry = val.getRoomListEntry();
            writer.writePrefixedString(roomListEntry.getRoomName(), 3);
            writer.writeInteger(roomListEntry.getUserCount(), 4);
            writer.writeInteger(roomListEntry.getCapacity(), 3);
            writer.writeBoolean(roomListEntry.hasPassword());
            writer.writePrefixedString(roomListEntry.getDescription(), 3); //description space
        }
        if (action != ZoneUpdateAction.DeleteRoom) {
            writer.writeInteger(val.getRoomCount(), 5);
        }

    }

    public Message decode(MessageReader reader) {
        //fill in the "normal" fields, like roomId, action, etc.
        ClientZoneUpdateEvent clientZoneUpdateEvent = new ClientZoneUpdateEvent();
        int zoneId = reader.nextInteger(5);
        clientZoneUpdateEvent.setZoneId(zoneId);
        short actionId = reader.nextShort(1);
        ZoneUpdateAction action = ZoneUpdateAction.findEnumById(actionId);
        clientZoneUpdateEvent.setAction(action);
        int roomId = reader.nextInteger(5);
        clientZoneUpdateEvent.setRoomId(roomId);

        if (action == ZoneUpdateAction.AddRoom) {
            //then also fill in the RoomListEntry instance
            RoomListEntry roomListEntry = new RoomListEntry();
            roomListEntry.setZoneId(zoneId);
            roomListEntry.setRoomId(roomId);
            roomListEntry.setRoomName(reader.nextPrefixedString(3));
            roomListEntry.setUserCount(reader.nextInteger(4));
            roomListEntry.setCapacity(reader.nextInteger(3));
            roomListEntry.setHasPassword(reader.nextBoolean());
            roomListEntry.setDescription(reader.nextPrefixedString(3));
            clientZoneUpdateEvent.setRoomListEntry(roomListEntry);
        }

        if (action != ZoneUpdateAction.DeleteRoom) {
            //the room count isn't sent if this update is a room delete
            int roomCount = reader.nextInteger(5);
            clientZoneUpdateEvent.setRoomCount(roomCount);
        }

        return clientZoneUpdateEvent;
    }
}
