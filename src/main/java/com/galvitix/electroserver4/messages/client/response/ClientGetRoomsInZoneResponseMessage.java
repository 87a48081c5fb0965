/*
 * Lists the rooms of one zone for a client, turning each Room into a RoomListEntry. The full
 * constructor first calls the no-argument one to set the message type, then sets the zone id, zone
 * name and request id, and loads the entries. The entry list is never null and is returned
 * directly, so callers can add to it.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClientGetRoomsInZoneResponseMessage extends ClientResponseMessage {    
    /**
     * -1 until a zone id is set; like entries, it is package-private.
     */
    int zoneId=-1;
    private String zoneName;
    List<RoomListEntry> entries = new ArrayList<RoomListEntry>();
    
    public ClientGetRoomsInZoneResponseMessage(int requestId, int zoneId, String zoneName, Collection<Room> rooms) {
        this();
        setZoneId(zoneId);
        setZoneName(zoneName);
        setRequestId(requestId);
        loadRooms(rooms);
    }
    
    public ClientGetRoomsInZoneResponseMessage() {
        super(MessageType.ClientGetRoomsInZoneResponse);
    }

    public List<RoomListEntry> getRoomList() {
        return entries;
    }

    public void addRoomListEntry(RoomListEntry entry) {
        entries.add(entry);
    }

    public void loadRooms(Collection<Room> roomList) {
        // A null collection throws NullPointerException and an empty one adds nothing; entries are
        // appended, so loading the same rooms twice lists them twice.
        for (Room room : roomList) {
            addRoomListEntry(RoomListEntry.createEntry(room));
        }
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
    
}
