/*
 * Encodes a zone-join event as the zone id, the zone name and a room list, leaving the room-list
 * encoding to RoomListEntryCodec. Decode does not call that codec. It reads the room count and
 * each room's fields inline, so this loop must match exactly what RoomListEntryCodec.encode
 * writes. Each decoded room carries its own zone id, then the room id, name, user count, capacity,
 * password flag and description, in that order.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinZoneEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class ClientJoinZoneEventCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientJoinZoneEvent eventMessage = (ClientJoinZoneEvent) message;
        writer.writeInteger(eventMessage.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writePrefixedString(eventMessage.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        List<RoomListEntry> entries = eventMessage.getRooms();
        RoomListEntryCodec.encode(writer, entries);        
    }
    @Override
    public Message decode(MessageReader reader) {
        ClientJoinZoneEvent message = new ClientJoinZoneEvent();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        message.setZoneId(zoneId);
        String zoneName = reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        message.setZoneName(zoneName);

        // Decode expects a room count, read with ROOM_COUNT_LENGTH, right after the zone name,
        // followed by that many room records.
        int cnt = reader.nextInteger(MessageConstants.ROOM_COUNT_LENGTH);
        List<RoomListEntry> entries = new ArrayList<RoomListEntry>();
        for (int i = 0; i < cnt; i++) {
            RoomListEntry entry = new RoomListEntry();
            // Unlike the room entries in the rooms-in-zone response, each record here starts with
            // a zone id and places the description last, after the password flag.
            entry.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
            entry.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
            entry.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
            entry.setUserCount(reader.nextInteger(MessageConstants.USER_COUNT_LENGTH));
            entry.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
            entry.setHasPassword(reader.nextBoolean());
            entry.setDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH));
            entries.add(entry);
        }
        message.setRooms(entries);
        return message;
    }
}
