/*
 * Copies the fields of a live Room once, at construction, into final fields. Later changes in the
 * room, such as users joining or leaving, do not show in a value already made.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.entities.Room;

/**
 * A read-only snapshot of a room, as the extension API hands it out.
 */
public class RoomValue {

    private final int zoneId;
    private final int roomId;
    private final String roomName;
    private final String description;
    private final int capacity;
    /**
     * The member count at the moment the value was made; a fresh count needs a new RoomValue.
     */
    private final int userCount;
    private final boolean passwordProtected;
    private final boolean hidden;
    private final boolean persistent;

    public RoomValue(Room room) {
        this.zoneId = room.getZoneId();
        this.roomId = room.getRoomId();
        this.roomName = room.getRoomName();
        this.description = room.getRoomDescription();
        this.capacity = room.getRoomCapacity();
        this.userCount = room.getRoomMemberCount();
        // Only whether the room has a password is taken, so extension code reading this value
        // never sees the password text.
        this.passwordProtected = room.hasPassword();
        this.hidden = room.isHidden();
        this.persistent = room.isPersistent();
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the most users the room takes, -1 for no limit
     */
    public int getCapacity() {
        return capacity;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPersistent() {
        return persistent;
    }
}
