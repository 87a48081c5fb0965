/*
 * Data holder for a lookup by names. Both names start null and go out as set. The answer travels
 * as a separate ClientFindZoneAndRoomByNameResponse message, which has a codec of its own.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks for the ids of a zone and a room given by name.
 */
public class ClientFindZoneAndRoomByNameRequestMessage extends ClientRequestMessage {

    private String zoneName;
    private String roomName;

    public ClientFindZoneAndRoomByNameRequestMessage() {
        super(MessageType.ClientFindZoneAndRoomByNameRequest);
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
