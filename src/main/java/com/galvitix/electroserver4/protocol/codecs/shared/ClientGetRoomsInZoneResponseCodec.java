package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetRoomsInZoneResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.List;

/**
 * Codec for one zone's room list. Decode reads fields only by position, so the order and size
 * arguments in decode must match encode exactly.
 */
public class ClientGetRoomsInZoneResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientGetRoomsInZoneResponseMessage response = (ClientGetRoomsInZoneResponseMessage) message;
        List<RoomListEntry> entries = response.getRoomList();
        // A zone id of -1 means the zone is identified by name instead. The leading boolean tells
        // decode which one follows, so only the id or the name is sent.
        if (response.getZoneId() != -1) {
            writer.writeBoolean(true);
            writer.writeInteger(response.getZoneId(), 5);
        } else {
            writer.writeBoolean(false);
            writer.writePrefixedString(response.getZoneName(), 3);
        }
        // The entry count comes before the entries. An empty list writes only the count.
        writer.writeInteger(entries.size(), 5);
        for (RoomListEntry entry : entries) {
            writer.writeInteger(entry.getRoomId(), 5);
            writer.writePrefixedString(entry.getRoomName(), 3);
            writer.writeInteger(entry.getUserCount(), 4);
            writer.writePrefixedString(entry.getDescription(), 3);
            writer.writeInteger(entry.getCapacity(), 3);
            writer.writeBoolean(entry.hasPassword());
        }
    }

    @Override
    public Message decode(MessageReader reader) {

        ClientGetRoomsInZoneResponseMessage message = new ClientGetRoomsInZoneResponseMessage();
        // Only the field the boolean selects is set. The other keeps the message's default.
        if (reader.nextBoolean()) {

            int zoneId = reader.nextInteger(5);
            message.setZoneId(zoneId);
        } else {
            String zoneName = reader.nextPrefixedString(3);
            message.setZoneName(zoneName);
        }
        int cnt = reader.nextInteger(5);
        for (int i = 0; i < cnt; i++) {
            RoomListEntry entry = new RoomListEntry();
            int roomId = reader.nextInteger(5);
            entry.setRoomId(roomId);
            String roomName = reader.nextPrefixedString(3);
            entry.setRoomName(roomName);
            int userCount = reader.nextInteger(4);
            entry.setUserCount(userCount);
            String description = reader.nextPrefixedString(3);
            entry.setDescription(description);
            int capacity = reader.nextInteger(3);
            entry.setCapacity(capacity);
            boolean hasPassword = reader.nextBoolean();
            entry.setHasPassword(hasPassword);
            message.addRoomListEntry(entry);
        }
        return message;
    }
}
