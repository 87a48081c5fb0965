package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.PersistentRoom;

import java.util.Collection;

/**
 * Reads the rooms created at start, by zone.
 */
public interface PersistentRoomDao {

    Collection<String> loadUniqueZoneNames();

    Collection<PersistentRoom> loadPersistentRoomsByZone(String zoneName);
}
