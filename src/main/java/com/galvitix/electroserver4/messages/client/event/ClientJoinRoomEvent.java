/*
 * Carries what a user is told on joining a room: the zone and room ids, the room's name,
 * description, capacity and flags, and the member list and room variables. The constructor fixes
 * the message type, and each field is then filled through its setter.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a user that it joined a room. The user list and the room variables stay empty unless the
 * user is registered for those updates.
 */
public class ClientJoinRoomEvent extends ClientEventMessage {

    private int zoneId;
    private int roomId;
    private String roomName;
    private String roomDescription;
    private int capacity;
    private boolean hidden;
    private boolean hasPassword;
    /**
     * Both lists start empty rather than null, so when a sender fills neither, readers get empty
     * lists, not null.
     */
    private List<UserListEntry> users = new ArrayList<UserListEntry>();
    private List<RoomVariable> roomVariables = new ArrayList<RoomVariable>();

    public ClientJoinRoomEvent() {
        // Fixes the message type to ClientJoinRoomEvent; the fields stay at 0, false, null or
        // empty until set.
        super(MessageType.ClientJoinRoomEvent);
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

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Named without the is prefix, unlike isHidden, so bean-style tools that look for is or get
     * methods will not find it.
     */
    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public List<UserListEntry> getUsers() {
        return users;
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the passed list show
     * in the event. Passing null leaves getUsers returning null.
     */
    public void setUsers(List<UserListEntry> users) {
        this.users = users;
    }

    public List<RoomVariable> getRoomVariables() {
        return roomVariables;
    }

    /**
     * As with setUsers, the given list is kept as it is, not copied.
     */
    public void setRoomVariables(List<RoomVariable> roomVariables) {
        this.roomVariables = roomVariables;
    }
}
