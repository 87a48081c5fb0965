/*
 * Carries a room message: the zone and room ids locate the room, userId names the sender, and the
 * text and EsObjectRO payload hold the content. As with the private event, the message type has no
 * Client prefix.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * A public message delivered to the users of a room. The sender's name goes out only when
 * userNameIncluded is set, for recipients that do not follow the user list.
 */
public class ClientPublicMessageEvent extends ClientEventMessage {

    private int zoneId;
    private int roomId;
    private long userId;
    /**
     * Defaults to false, and setUserName does not change it, so a sender that wants the name sent
     * must set this flag as well.
     */
    private boolean userNameIncluded;
    private String userName;
    private String message;
    /**
     * Null until setEsObject is called.
     */
    private EsObjectRO esObject;

    public ClientPublicMessageEvent() {
        super(MessageType.PublicMessageEvent);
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

    public boolean isUserNameIncluded() {
        return userNameIncluded;
    }

    /**
     * Kept apart from userName, which may hold a name while this flag stays false.
     */
    public void setUserNameIncluded(boolean userNameIncluded) {
        this.userNameIncluded = userNameIncluded;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }
}
