/*
 * Collects one zone's name and the room configurations to create in it, in the order addRoom is
 * called.
 */
package com.galvitix.electroserver4.extensions.api.value;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone created at start, with its rooms.
 */
public class ZoneConfiguration {

    private String zoneName;
    /**
     * Final and returned live by getRooms, so rooms added by either path end up in the same list.
     */
    private final List<RoomConfiguration> rooms = new ArrayList<RoomConfiguration>();

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void addRoom(RoomConfiguration room) {
        rooms.add(room);
    }

    public List<RoomConfiguration> getRooms() {
        return rooms;
    }
}
