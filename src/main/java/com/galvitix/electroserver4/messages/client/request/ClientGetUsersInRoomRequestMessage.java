/*
 * Data holder naming a room by zone id and room id, both int and 0 until set. The user list comes
 * back separately as a ClientGetUsersInRoomResponse.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks for the users in a room.
 */
public class ClientGetUsersInRoomRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;

    public ClientGetUsersInRoomRequestMessage() {
        super(MessageType.ClientGetUsersInRoomRequest);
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
}
