/*
 * Carries the zone id and name and the room entries a user receives on entering a zone; the
 * constructor fixes the message type and the setters fill the rest.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a user that it entered a zone, with the rooms of the zone.
 */
public class ClientJoinZoneEvent extends ClientEventMessage {

    private int zoneId;
    private String zoneName;
    /**
     * Starts empty, so a zone with no rooms, or a sender that never sets the list, yields an empty
     * list rather than null.
     */
    private List<RoomListEntry> rooms = new ArrayList<RoomListEntry>();

    public ClientJoinZoneEvent() {
        super(MessageType.ClientJoinZoneEvent);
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

    public List<RoomListEntry> getRooms() {
        return rooms;
    }

    /**
     * Keeps the given list reference, not a copy.
     */
    public void setRooms(List<RoomListEntry> rooms) {
        this.rooms = rooms;
    }
}
