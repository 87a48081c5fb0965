/*
 * Describes a change to one named room variable in a given zone and room. Two parts can change on
 * their own: the EsObject value, marked by valueChanged, and the lock state, marked by
 * lockStatusChanged. Each flag starts false and is set apart from the value it marks, so a caller
 * must set both the value and its flag.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientUpdateRoomVariableRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private String name;
    private boolean valueChanged = false;
    private EsObject value;
    private boolean lockStatusChanged = false;
    private boolean locked = false;
    
    public ClientUpdateRoomVariableRequestMessage() {
        super(MessageType.ClientUpdateRoomVariableRequest);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EsObject getValue() {
        return value;
    }

    public void setValue(EsObject value) {
        this.value = value;
    }

    /**
     * Returns the stored flag; it does not compare locked with any earlier state.
     */
    public boolean hasLockStatusChanged() {
        return lockStatusChanged;
    }

    public void setLockStatusChanged(boolean lockStatusChanged) {
        this.lockStatusChanged = lockStatusChanged;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * setValue does not touch this flag, so it must be set on its own.
     */
    public void setValueChanged(boolean valueChanged) {
        this.valueChanged = valueChanged;
    }

    public boolean hasValueChanged() {
        return valueChanged;
    }

}
