package com.galvitix.electroserver4.servers.domain;

import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;

/**
 * A room created at start in its zone: the configuration of a PERSISTENT_ROOM row, with its
 * plugins and variables, and the name of the zone it belongs to.
 */
public class PersistentRoom extends RoomConfiguration {

    private String zoneName;

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }
}
