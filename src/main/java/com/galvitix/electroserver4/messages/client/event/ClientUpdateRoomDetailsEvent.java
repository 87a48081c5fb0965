/*
 * Event reporting changed details of a room, identified by zone and room ids. Each detail has an
 * Updated flag, false by default, that the value setters never touch, so callers set both the
 * value and its flag. The password has a flag only.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientUpdateRoomDetailsEvent extends ClientEventMessage {

    private int zoneId;
    private int roomId;
    /**
     * For example, a capacity change to 50 needs setCapacity(50) and setCapacityUpdated(true);
     * without the flag, capacity stays at its default of 0 and is marked as unchanged.
     */
    private boolean capacityUpdated = false;
    private int capacity;
    private boolean descriptionUpdated = false;
    private String description;
    private boolean roomNameUpdated = false;
    private String roomName;
    /**
     * Only the fact of a password change is carried; the event holds no password value.
     */
    private boolean passwordUpdated = false;
    private boolean hiddenUpdated = false;
    /**
     * hidden and hiddenUpdated both start false, so a new event reports neither a hidden room nor
     * a change to it.
     */
    private boolean hidden = false;

    public ClientUpdateRoomDetailsEvent() {
        super(MessageType.ClientUpdateRoomDetailsEvent);
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isCapacityUpdated() {
        return capacityUpdated;
    }

    public void setCapacityUpdated(boolean capacityUpdated) {
        this.capacityUpdated = capacityUpdated;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDescriptionUpdated() {
        return descriptionUpdated;
    }

    public void setDescriptionUpdated(boolean descriptionUpdated) {
        this.descriptionUpdated = descriptionUpdated;
    }

    public boolean isPasswordUpdated() {
        return passwordUpdated;
    }

    public void setPasswordUpdated(boolean passwordUpdated) {
        this.passwordUpdated = passwordUpdated;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean isRoomNameUpdated() {
        return roomNameUpdated;
    }

    public void setRoomNameUpdated(boolean roomNameUpdated) {
        this.roomNameUpdated = roomNameUpdated;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHiddenUpdated() {
        return hiddenUpdated;
    }

    public void setHiddenUpdated(boolean hiddenUpdated) {
        this.hiddenUpdated = hiddenUpdated;
    }
}
