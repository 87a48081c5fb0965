package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.entities.Zone;

/**
 * A read-only snapshot of a zone, as the extension API hands it out.
 */
public class ZoneValue {

    private final int zoneId;
    private final String zoneName;
    private final int roomCount;

    public ZoneValue(Zone zone) {
        this.zoneId = zone.getZoneId();
        this.zoneName = zone.getZoneName();
        this.roomCount = zone.getRoomCount();
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getRoomCount() {
        return roomCount;
    }
}
