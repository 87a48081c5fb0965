/*
 * Data holder naming the room to leave by zone id and room id, both 0 until set. A leave is
 * addressed by ids alone, with no name or password.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to leave a room.
 */
public class ClientLeaveRoomRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;

    public ClientLeaveRoomRequestMessage() {
        super(MessageType.ClientLeaveRoomRequest);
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
