/*
 * Names, by zone id and room id, the room a user has left. Both ids stay 0 until set, and the
 * constructor fixes the message type.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Tells a user that it left a room.
 */
public class ClientLeaveRoomEvent extends ClientEventMessage {

    private int zoneId;
    private int roomId;

    public ClientLeaveRoomEvent() {
        super(MessageType.ClientLeaveRoomEvent);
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
