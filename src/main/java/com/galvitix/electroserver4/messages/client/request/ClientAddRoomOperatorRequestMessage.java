package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to make a user an operator of a room.
 */
public class ClientAddRoomOperatorRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private long userId;

    public ClientAddRoomOperatorRequestMessage() {
        super(MessageType.ClientAddRoomOperatorRequest);
    }

    /**
     * For the remove request, which carries the same fields.
     */
    protected ClientAddRoomOperatorRequestMessage(MessageType messageType) {
        super(messageType);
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

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
