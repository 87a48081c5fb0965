/*
 * Holds a user name and six independent on/off flags for which kinds of updates or events the user
 * receives, each read and written through a plain getter and setter pair. Every flag starts false
 * and userName starts null, so a new instance receives nothing until a setter turns a flag on. No
 * setter checks its value or links it to another field.
 */
package com.galvitix.electroserver4.extensions.api.value;

/**
 * A POJO to hold user specific settings.
 * 
 */
public class UserConfig {
    private String userName;
    /**
     * The six flags have no access modifier, so code in the same package can read and write them
     * directly without going through the setters.
     */
    boolean receivingRoomListUpdates = false;
    boolean receivingRoomAttributeUpdates = false;
    boolean receivingUserListUpdates = false;
    boolean receivingRoomVariableUpdates = false;
    boolean receivingUserVariableUpdates = false;
    boolean receivingVideoEvents = false;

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

    public String getUserName() {
        return userName;
    }

    /**
     * Accepts any value, including null or an empty string; nothing here checks or normalizes the
     * name.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isReceivingRoomAttributeUpdates() {
        return receivingRoomAttributeUpdates;
    }

    public void setReceivingRoomAttributeUpdates(boolean receivingRoomAttributeUpdates) {
        this.receivingRoomAttributeUpdates = receivingRoomAttributeUpdates;
    }
    
    
}
