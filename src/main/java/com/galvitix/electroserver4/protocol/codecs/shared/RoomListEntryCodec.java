package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RoomListEntryCodec {

    public static void encode(MessageWriter writer, Collection<RoomListEntry> col) {
        int cnt = col.size();
        writer.writeInteger(cnt, 5);
        for (RoomListEntry re : col) {
            encode(writer, re);
        }
    }

    public static void encode(MessageWriter writer, RoomListEntry roomListEntry) {
        writer.writeInteger(roomListEntry.getZoneId(), 5);
        writer.writeInteger(roomListEntry.getRoomId(), 5);
        writer.writePrefixedString(roomListEntry.getRoomName(), 3);
        writer.writeInteger(roomListEntry.getUserCount(), 4);
        writer.writeInteger(roomListEntry.getCapacity(),3);
        writer.writeBoolean(roomListEntry.hasPassword());
        writer.writePrefixedString(roomListEntry.getDescription(),3);
    }

    public static List<RoomListEntry> decode(MessageReader reader) {
        //single decode method will decode from reader and return a single RoomListEntry
            int cnt = reader.nextInteger(5);
            List<RoomListEntry> roomListEntries = new ArrayList<RoomListEntry>();
            for (int i = 0; i < cnt; i++) {
                RoomListEntry roomListEntry = decodeSingleEntry(reader);
                roomListEntries.add(roomListEntry);
            }
            return roomListEntries;
    }

    public static RoomListEntry decodeSingleEntry(MessageReader reader) {
        RoomListEntry roomListEntry = new RoomListEntry();
        roomListEntry.setZoneId(reader.nextInteger(5));
        roomListEntry.setRoomId(reader.nextInteger(5));
        roomListEntry.setRoomName(reader.nextPrefixedString(3));
        roomListEntry.setUserCount(reader.nextInteger(4));
        roomListEntry.setCapacity(reader.nextInteger(3));
        roomListEntry.setHasPassword(reader.nextBoolean());
        roomListEntry.setDescription(reader.nextPrefixedString(3)); //description space
        return roomListEntry;
    }
}
