/*
 * Holds the parameters of a client request to join a room: the target zone and room ids, an
 * optional password, and six flags that choose which kinds of updates the joining client receives.
 * Both ids start at -1 and the password at null until their setters run. Five of the flags start
 * true; only video events start false. validate checks only the inherited header, and toString
 * reports the message number, the ids and the password but none of the flags.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientJoinRoomRequestMessage extends ClientRequestMessage {

    /**
     * -1 marks an id that was never set, and validate does not reject it.
     */
    private int zoneId = -1;
    private int roomId = -1;
    /**
     * Stays null when the room is joined without a password.
     */
    private String password;
    private boolean receivingRoomListUpdates = true;
    private boolean receivingRoomAttributeUpdates = true;
    private boolean receivingUserListUpdates = true;
    private boolean receivingUserVariableUpdates = true;
    private boolean receivingRoomVariableUpdates = true;
    private boolean receivingVideoEvents = false;
    
    public ClientJoinRoomRequestMessage() {
        super(MessageType.ClientJoinRoomRequest);
    }

    /**
     * Only the parent's validateHeader runs, so a request whose ids are still -1 or whose password
     * is null passes.
     */
    @Override
    public void validate() {
        validateHeader();
    }

    @Override
    public String toString() {
        // The password is concatenated as it is, so an unset password prints as "null".
        return "JoinRoom -id:" + getMessageNumber() +
                " -zoneId:" + getZoneId() +
                " -roomId:" + getRoomId() + 
                " -password: " + getPassword();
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    /**
     * The parameter name differs from the field, but it sets receivingVideoEvents, the flag read
     * by isReceivingVideoEvents.
     */
    public void setReceivingVideoEvents(boolean receivingVideo) {
        this.receivingVideoEvents = receivingVideo;
    }

    public boolean isReceivingRoomAttributeUpdates() {
        return receivingRoomAttributeUpdates;
    }

    public void setReceivingRoomAttributeUpdates(boolean receivingRoomAttributeUpdates) {
        this.receivingRoomAttributeUpdates = receivingRoomAttributeUpdates;
    }

}
