package com.galvitix.electroserver4.extensions.api;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This is the response used by plug-in message public methods.
 *
 */
public class PluginPublicMessageResponse extends PluginApiResponse {
    

    /**
     * Zone-only and zone-room entries share one list. A roomId of -1 marks a zone-only entry.
     */
    private final Collection<ZoneRoomCombo> zoneRoomCombos = new ArrayList<ZoneRoomCombo>();

    /**
     * This invoked internally to add a single zone room combination that isn't what it is desired to be according to the API call.
     * @param zoneId
     */
    public void addInvalidZone(int zoneId) {
        zoneRoomCombos.add(new ZoneRoomCombo(zoneId));
    }

    /**
     * This invoked internally to add the zone room combination that is in a state that isn't what it is desired to be according to the API call.
     * @param zoneId
     * @param roomId
     */
    public void addInvalidRoom(int zoneId, int roomId) {
        zoneRoomCombos.add(new ZoneRoomCombo(zoneId, roomId));
    }

    /**
     * This returns the set of zone room combos that are not eligible for receiving the message to be sent down to
     * the set of rooms.
     * @return the collection of invalid zone room combos
     */
    public Collection<ZoneRoomCombo> getInvalidZoneRoomCombos() {
        // Returns the live list, so changes by the caller alter this response.
        return zoneRoomCombos;
    }

    /**
     * An inner, non-static class, so every combo is tied to the response that created it.
     */
    public class ZoneRoomCombo {

        private int zoneId;
        private int roomId;

        public ZoneRoomCombo(int zoneId) {
            setZoneId(zoneId);
            // -1 marks the whole zone rather than a single room.
            setRoomId(-1);
        }
        
        public ZoneRoomCombo(int zoneId, int roomId) {
            setZoneId(zoneId);
            setRoomId(roomId);
        }
        
        /**
         * Returns the associated room ID.  If -1, the room ID is not included
         * @return 
         *          either a positive room ID or -1
         */
        public int getRoomId() {
            return roomId;
        }

        private void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        /**
         * Returns the zone ID 
         * @return 
         *          the zone ID
         */
        public int getZoneId() {
            return zoneId;
        }

        private void setZoneId(int zoneId) {
            this.zoneId = zoneId;
        }
    }
}
