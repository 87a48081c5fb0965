/*
 * Describes a change to a room's details, pairing each changeable property (capacity, description,
 * name, password, hidden) with a boolean that marks whether that property is part of the change.
 * The setters do not tie a value to its flag: setRoomName("Lobby") leaves roomNameUpdate false
 * until setRoomNameUpdate(true) is also called. All flags start false, and the zone and room ids
 * start at 0. The class adds no validation and no toString of its own.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientUpdateRoomDetailsRequestMessage extends ClientRequestMessage{

    private int zoneId;
    private int roomId;
    /**
     * Unlike the other flags it has no initializer, but as a boolean field it still starts false.
     */
    private boolean capacityUpdate;
    /**
     * Starts at 0, and no range is checked here.
     */
    private int capacity;
    private boolean descriptionUpdate = false;
    private String description;
    private boolean roomNameUpdate = false;
    private String roomName;
    private boolean passwordUpdate = false;
    private String password;
    private boolean hiddenUpdate = false;
    /**
     * Holds the new hidden value; hiddenUpdate marks whether this value belongs to the change.
     */
    private boolean hidden = false;
    
    public ClientUpdateRoomDetailsRequestMessage() {
        super(MessageType.ClientUpdateRoomDetailsRequest);
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public boolean isCapacityUpdate() {
        return capacityUpdate;
    }

    public void setCapacityUpdate(boolean capacityUpdate) {
        this.capacityUpdate = capacityUpdate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isDescriptionUpdate() {
        return descriptionUpdate;
    }

    public void setDescriptionUpdate(boolean descriptionUpdate) {
        this.descriptionUpdate = descriptionUpdate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPasswordUpdate() {
        return passwordUpdate;
    }

    public void setPasswordUpdate(boolean passwordUpdate) {
        this.passwordUpdate = passwordUpdate;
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

    public boolean isRoomNameUpdate() {
        return roomNameUpdate;
    }

    public void setRoomNameUpdate(boolean roomNameUpdate) {
        this.roomNameUpdate = roomNameUpdate;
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

    public boolean isHiddenUpdate() {
        return hiddenUpdate;
    }

    public void setHiddenUpdate(boolean hiddenUpdate) {
        this.hiddenUpdate = hiddenUpdate;
    }

    
}
