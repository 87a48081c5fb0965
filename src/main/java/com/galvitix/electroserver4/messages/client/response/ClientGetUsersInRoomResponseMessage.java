/*
 * Reply listing the users in one room of one zone. Users are added either as ready UserListEntry
 * values or as connected users, whose underlying user is converted first; both paths append to the
 * same list. setUsers replaces the list, and later addUser calls append to the new one.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.List;

public class ClientGetUsersInRoomResponseMessage extends ClientResponseMessage {
    int zoneId;
    int roomId;
    private List<UserListEntry> users = new ArrayList<UserListEntry>();

    public ClientGetUsersInRoomResponseMessage() {
        super(MessageType.ClientGetUsersInRoomResponse);
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void addUser(ConnectedUser user) {
        // The entry is built from the user, not from the connection, then passed to the other
        // overload so every addition goes through getUsers.
        UserListEntry entry = UserListEntry.createEntryFromUser(user.getUser());
        addUser(entry);
    }

    public void addUser(UserListEntry user) {
        // Goes through getUsers rather than the field, so after setUsers(null) this throws
        // NullPointerException.
        getUsers().add(user);
    }

    public List<UserListEntry> getUsers() {
        return users;
    }

    public void setUsers(List<UserListEntry> users) {
        this.users = users;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }
}
