/*
 * Lists the available zones for a client, turning each Zone into a ZoneListEntry. The full
 * constructor calls the no-argument one to set the message type, sets the request id, then loads
 * the entries. The list is final and returned directly, so callers see the live list.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.ZoneListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ClientGetZonesResponseMessage extends ClientResponseMessage {

    private final List<ZoneListEntry> zones = new ArrayList<ZoneListEntry>();

    public ClientGetZonesResponseMessage(int requestId, Collection<Zone> zones) {
        this();
        setRequestId(requestId);
        loadZones(zones);
    }

    public ClientGetZonesResponseMessage() {
        super(MessageType.ClientGetZonesResponse);
    }

    public List<ZoneListEntry> getZoneList() {
        return zones;
    }

    public void addZoneListEntry(ZoneListEntry entry) {
        zones.add(entry);
    }

    public void loadZones(Collection<Zone> zoneList) {
        // Entries are appended: an empty collection adds nothing, a null one throws
        // NullPointerException, and loading twice lists each zone twice.
        for (Zone zone : zoneList) {
            addZoneListEntry(ZoneListEntry.createEntry(zone));
        }
    }
}
