package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Request to create one room variable. zoneId and roomId default to 0 here, not -1. name and value
 * start null.
 */
public class ClientCreateRoomVariableRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private String name;
    private EsObject value;
    /**
     * New variables are unlocked and not persistent unless set.
     */
    private boolean locked = false;
    private boolean persistent = false;

    public ClientCreateRoomVariableRequestMessage() {
        super(MessageType.ClientCreateRoomVariableRequest);
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the value
     */
    public EsObject getValue() {
        // Returned as stored, not copied.
        return value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(EsObject value) {
        this.value = value;
    }

    /**
     * @return the locked
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param locked the locked to set
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * @return the persistent
     */
    public boolean isPersistent() {
        return persistent;
    }

    /**
     * @param persistent the persistent to set
     */
    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * @return the roomId
     */
    public int getRoomId() {
        return roomId;
    }

    /**
     * @param roomId the roomId to set
     */
    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    /**
     * @return the zoneId
     */
    public int getZoneId() {
        return zoneId;
    }

    /**
     * @param zoneId the zoneId to set
     */
    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }
}
