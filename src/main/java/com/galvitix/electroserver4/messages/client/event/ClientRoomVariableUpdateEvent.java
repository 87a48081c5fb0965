/*
 * Event describing a room variable being created, updated or deleted, identified by zone, room and
 * variable name. The value and the lock status each have a paired changed flag, false by default,
 * that tells a receiver which fields carry new data. The persistent flag has no such pair. The
 * nested enum maps indicators 1 to 3 to actions.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ClientRoomVariableUpdateEvent extends ClientEventMessage {
    
    /**
     * Indicators start at 1, so findEnumById(0) returns null. The constants register themselves
     * through the same lazy map pattern as the other update enums.
     */
    public static enum RoomVariableUpdateAction {

        VariableCreated((short) 1),
        VariableUpdated((short) 2),
        VariableDeleted((short) 3);
        private short indicator;
        private static Map<Short, RoomVariableUpdateAction> actions;

        private RoomVariableUpdateAction(short indicator) {
            setIndicator(indicator);
            registerEnum(this);
        }

        public short getIndicator() {
            return indicator;
        }

        public void setIndicator(short indicator) {
            this.indicator = indicator;
        }

        private static void registerEnum(RoomVariableUpdateAction type) {
            if (actions == null) {
                actions = new HashMap<Short, RoomVariableUpdateAction>();
            }
            actions.put(type.getIndicator(), type);
        }

        public static RoomVariableUpdateAction findEnumById(short id) {
            return actions.get(id);
        }
    }
    
    private int zoneId;
    private int roomId;
    private String name;
    /**
     * setValue does not touch this flag, so callers that send a new value must set both.
     */
    private boolean valueChanged = false;
    private EsObject value;
    private boolean persistent;
    /**
     * Like valueChanged, this is independent of setLocked and must be set separately.
     */
    private boolean lockStatusChanged = false;
    private boolean locked;
    private RoomVariableUpdateAction updateAction;

    public ClientRoomVariableUpdateEvent() {
        super(MessageType.RoomVariableUpdateEvent);
    }

    public RoomVariableUpdateAction getUpdateAction() {
        return updateAction;
    }

    public void setUpdateAction(RoomVariableUpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLockStatusChanged() {
        return lockStatusChanged;
    }

    public void setLockStatusChanged(boolean lockStatusChanged) {
        this.lockStatusChanged = lockStatusChanged;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public EsObject getValue() {
        return value;
    }

    public void setValue(EsObject value) {
        this.value = value;
    }

    public boolean isValueChanged() {
        return valueChanged;
    }

    public void setValueChanged(boolean valueChanged) {
        this.valueChanged = valueChanged;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }
    
}
