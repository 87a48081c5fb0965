/*
 * Data holder for deleting a room variable. The room is located by zone id and room id, both int
 * and 0 until set, and the variable by name. No field is checked here.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to delete the named variable of a room.
 */
public class ClientDeleteRoomVariableRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private String name;

    public ClientDeleteRoomVariableRequestMessage() {
        super(MessageType.ClientDeleteRoomVariableRequest);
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
