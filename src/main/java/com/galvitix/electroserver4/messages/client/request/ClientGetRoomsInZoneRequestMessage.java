package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks for the rooms of a zone. The zone is given by id or, when the id is -1 (the default), by
 * name.
 */
public class ClientGetRoomsInZoneRequestMessage extends ClientRequestMessage {

    private int zoneId = -1;
    private String zoneName;

    public ClientGetRoomsInZoneRequestMessage() {
        super(MessageType.ClientGetRoomsInZoneRequest);
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
