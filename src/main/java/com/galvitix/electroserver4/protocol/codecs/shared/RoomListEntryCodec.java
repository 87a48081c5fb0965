/*
 * Serializes and parses lists of room entries as a count of width ROOM_COUNT_LENGTH followed by
 * each entry. An entry is zone id, room id, name, user count, capacity, password flag and
 * description, at the widths set in MessageConstants. decodeSingleEntry is public and pairs with
 * the single-entry encode overload, so a caller can read one entry with no count in front of it.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoomListEntryCodec {

    /**
     * The count written is the collection's size at this moment, and decode reads exactly that
     * many entries back.
     */
    public static void encode(MessageWriter writer, Collection<RoomListEntry> col) {
        int cnt = col.size();
        writer.writeInteger(cnt, MessageConstants.ROOM_COUNT_LENGTH);
        for (RoomListEntry re : col) {
            encode(writer, re);
        }
    }

    /**
     * The field order here must match decodeSingleEntry; ClientZoneUpdateEventCodec writes the
     * same fields after its header when a room is added.
     */
    public static void encode(MessageWriter writer, RoomListEntry roomListEntry) {
        writer.writeInteger(roomListEntry.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(roomListEntry.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        writer.writePrefixedString(roomListEntry.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
        writer.writeInteger(roomListEntry.getUserCount(), MessageConstants.USER_COUNT_LENGTH);
        writer.writeInteger(roomListEntry.getCapacity(),MessageConstants.ROOM_CAPACITY_LENGTH);
        writer.writeBoolean(roomListEntry.hasPassword());
        writer.writePrefixedString(roomListEntry.getDescription(),MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
    }

    public static List<RoomListEntry> decode(MessageReader reader) {
        //single decode method will decode from reader and return a single RoomListEntry
            int cnt = reader.nextInteger(MessageConstants.ROOM_COUNT_LENGTH);
            List<RoomListEntry> roomListEntries = new ArrayList<RoomListEntry>();
            for (int i = 0; i < cnt; i++) {
                RoomListEntry roomListEntry = decodeSingleEntry(reader);
                roomListEntries.add(roomListEntry);
            }
            return roomListEntries;
    }

    /**
     * Reads one entry with no count before it, in the order encode writes the fields.
     */
    public static RoomListEntry decodeSingleEntry(MessageReader reader) {
        RoomListEntry roomListEntry = new RoomListEntry();
        roomListEntry.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        roomListEntry.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        roomListEntry.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
        roomListEntry.setUserCount(reader.nextInteger(MessageConstants.USER_COUNT_LENGTH));
        roomListEntry.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
        roomListEntry.setHasPassword(reader.nextBoolean());
        roomListEntry.setDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH)); //description space
        return roomListEntry;
    }
}
