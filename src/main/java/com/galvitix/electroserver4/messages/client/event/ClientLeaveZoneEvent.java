/*
 * Event naming the zone a client left; the zone id stays 0 until it is set.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientLeaveZoneEvent extends ClientEventMessage {

    private int zoneId;

    public ClientLeaveZoneEvent() {
        super(MessageType.ClientLeaveZoneEvent);
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

}
