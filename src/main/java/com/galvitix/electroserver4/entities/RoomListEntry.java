/*
 * Holds a plain, mutable copy of one room's list details for the room lists sent to clients.
 * createEntry reads each value from the Room once, so an entry does not follow later renames,
 * joins, leaves or password changes; the setters let a caller fill or adjust an entry without a
 * room.
 */
package com.galvitix.electroserver4.entities;

/**
 * A room as it appears in room lists sent to clients.
 */
public class RoomListEntry {

    private int zoneId;
    private int roomId;
    private String roomName;
    /**
     * The room's member count at the moment createEntry ran; joins and leaves after that are not
     * reflected.
     */
    private int userCount;
    private String description;
    /**
     * Copied unchanged from the room, so a value below 1 still means no limit.
     */
    private int capacity;
    /**
     * True only when the room's password is non-null and non-empty; the password text itself is
     * not kept in the entry.
     */
    private boolean hasPassword;

    /**
     * Takes a snapshot of the room's list details, with its current member count.
     */
    public static RoomListEntry createEntry(Room room) {
        RoomListEntry entry = new RoomListEntry();
        entry.setZoneId(room.getZoneId());
        entry.setRoomId(room.getRoomId());
        entry.setRoomName(room.getRoomName());
        entry.setUserCount(room.getRoomMemberCount());
        entry.setDescription(room.getRoomDescription());
        entry.setCapacity(room.getRoomCapacity());
        entry.setHasPassword(room.hasPassword());
        return entry;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }
}
