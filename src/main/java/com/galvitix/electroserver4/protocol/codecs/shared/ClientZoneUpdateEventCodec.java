/*
 * Serializes and parses a zone update event whose layout depends on its action. Both sides first
 * handle the zone id, the action indicator and the room id. An AddRoom action then carries the
 * room's name, user count, capacity, password flag and description, and every action except
 * DeleteRoom ends with the zone's room count. decode picks the optional parts from the action it
 * has just read, so encode and decode must test the same actions in the same order.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent.ZoneUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientZoneUpdateEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientZoneUpdateEvent val = (ClientZoneUpdateEvent) message;
        ZoneUpdateAction action = val.getAction();
        writer.writeInteger(val.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        // The action is sent as its short indicator, and decode maps it back with findEnumById.
        writer.writeShort(action.getIndicator(), MessageConstants.UPDATE_ACTION_LENGTH);
        writer.writeInteger(val.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        if (action == ZoneUpdateAction.AddRoom) {
            //then send along extra info! it's an add room action
            RoomListEntry roomListEntry = val.getRoomListEntry();
            // These are the same fields in the same order as RoomListEntryCodec.encode, minus zone
            // id and room id, which were already written above.
            writer.writePrefixedString(roomListEntry.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
            writer.writeInteger(roomListEntry.getUserCount(), MessageConstants.USER_COUNT_LENGTH);
            writer.writeInteger(roomListEntry.getCapacity(), MessageConstants.ROOM_CAPACITY_LENGTH);
            writer.writeBoolean(roomListEntry.hasPassword());
            writer.writePrefixedString(roomListEntry.getDescription(), MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH); //description space
        }
        // For example, DeleteRoom ends right after the room id, while AddRoom and every other
        // action append the room count.
        if (action != ZoneUpdateAction.DeleteRoom) {
            writer.writeInteger(val.getRoomCount(), MessageConstants.ROOM_COUNT_LENGTH);
        }

    }

    public Message decode(MessageReader reader) {
        //fill in the "normal" fields, like roomId, action, etc.
        ClientZoneUpdateEvent clientZoneUpdateEvent = new ClientZoneUpdateEvent();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        clientZoneUpdateEvent.setZoneId(zoneId);
        short actionId = reader.nextShort(MessageConstants.UPDATE_ACTION_LENGTH);
        // The decoded action decides which of the optional blocks below are read from the stream.
        ZoneUpdateAction action = ZoneUpdateAction.findEnumById(actionId);
        clientZoneUpdateEvent.setAction(action);
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        clientZoneUpdateEvent.setRoomId(roomId);

        if (action == ZoneUpdateAction.AddRoom) {
            //then also fill in the RoomListEntry instance
            RoomListEntry roomListEntry = new RoomListEntry();
            // Zone id and room id are not repeated inside the AddRoom block, so the entry takes
            // them from the header values read above.
            roomListEntry.setZoneId(zoneId);
            roomListEntry.setRoomId(roomId);
            roomListEntry.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
            roomListEntry.setUserCount(reader.nextInteger(MessageConstants.USER_COUNT_LENGTH));
            roomListEntry.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
            roomListEntry.setHasPassword(reader.nextBoolean());
            roomListEntry.setDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH));
            clientZoneUpdateEvent.setRoomListEntry(roomListEntry);
        }

        if (action != ZoneUpdateAction.DeleteRoom) {
            //the room count isn't sent if this update is a room delete
            int roomCount = reader.nextInteger(MessageConstants.ROOM_COUNT_LENGTH);
            clientZoneUpdateEvent.setRoomCount(roomCount);
        }

        // roomListEntry is set only for AddRoom, and the room count is set only when the action is
        // not DeleteRoom.
        return clientZoneUpdateEvent;
    }
}
