package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to kick a user out of a room, or to ban the user from it when ban is set. The duration
 * matters only for a ban.
 */
public class ClientEvictUserFromRoomRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private long userId;
    private String reason;
    private boolean ban;
    private int duration;

    public ClientEvictUserFromRoomRequestMessage() {
        super(MessageType.ClientEvictUserFromRoomRequest);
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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isBan() {
        return ban;
    }

    public void setBan(boolean ban) {
        this.ban = ban;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
