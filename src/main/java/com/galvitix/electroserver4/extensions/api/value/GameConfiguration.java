package com.galvitix.electroserver4.extensions.api.value;

/**
 * A game type registered through ElectroServerApi.registerGameConfiguration: the room every game of
 * the type is created from, the details a new game starts with, and the updates each player is
 * subscribed to. Every subscription starts off, as in UserConfig.
 */
public class GameConfiguration {

    private RoomConfiguration roomConfiguration;
    private EsObjectRO initialGameDetails;
    private boolean receivingRoomListUpdates;
    private boolean receivingRoomVariableUpdates;
    private boolean receivingUserListUpdates;
    private boolean receivingUserVariableUpdates;
    private boolean receivingVideoEvents;

    /**
     * The template of every game room; it must be set before the configuration is registered.
     */
    public RoomConfiguration getRoomConfiguration() {
        return roomConfiguration;
    }

    public void setRoomConfiguration(RoomConfiguration roomConfiguration) {
        this.roomConfiguration = roomConfiguration;
    }

    /**
     * The details each new game starts with, before the creator's own; may be null.
     */
    public EsObjectRO getInitialGameDetails() {
        return initialGameDetails;
    }

    public void setInitialGameDetails(EsObjectRO initialGameDetails) {
        this.initialGameDetails = initialGameDetails;
    }

    public boolean isReceivingRoomListUpdates() {
        return receivingRoomListUpdates;
    }

    public void setReceivingRoomListUpdates(boolean receivingRoomListUpdates) {
        this.receivingRoomListUpdates = receivingRoomListUpdates;
    }

    public boolean isReceivingRoomVariableUpdates() {
        return receivingRoomVariableUpdates;
    }

    public void setReceivingRoomVariableUpdates(boolean receivingRoomVariableUpdates) {
        this.receivingRoomVariableUpdates = receivingRoomVariableUpdates;
    }

    public boolean isReceivingUserListUpdates() {
        return receivingUserListUpdates;
    }

    public void setReceivingUserListUpdates(boolean receivingUserListUpdates) {
        this.receivingUserListUpdates = receivingUserListUpdates;
    }

    public boolean isReceivingUserVariableUpdates() {
        return receivingUserVariableUpdates;
    }

    public void setReceivingUserVariableUpdates(boolean receivingUserVariableUpdates) {
        this.receivingUserVariableUpdates = receivingUserVariableUpdates;
    }

    public boolean isReceivingVideoEvents() {
        return receivingVideoEvents;
    }

    public void setReceivingVideoEvents(boolean receivingVideoEvents) {
        this.receivingVideoEvents = receivingVideoEvents;
    }
}
