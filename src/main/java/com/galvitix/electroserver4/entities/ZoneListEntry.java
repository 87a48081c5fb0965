/*
 * Holds a zone's id and name for the zone list sent to clients. createEntry reads both values from
 * the Zone once, when the entry is built, so later changes to the zone do not reach it.
 */
package com.galvitix.electroserver4.entities;

/**
 * A zone as it appears in the zone list sent to clients.
 */
public class ZoneListEntry {

    private int zoneId;
    private String zoneName;

    public static ZoneListEntry createEntry(Zone zone) {
        ZoneListEntry entry = new ZoneListEntry();
        entry.setZoneId(zone.getZoneId());
        entry.setZoneName(zone.getZoneName());
        return entry;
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
