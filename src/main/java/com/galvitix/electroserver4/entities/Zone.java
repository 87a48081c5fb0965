/*
 * Manages the rooms of one zone and the users in it. Room ids come from a fixed pool of 100000
 * numbers: createRoom draws from it, and destroyRoom and failed creations return to it. Rooms are
 * indexed by id and, when names must be unique, by name, and that name index is kept in step on
 * create, rename and destroy. Users are reference counted by joinZone and leaveZone, and the last
 * leave also drops them from the two update subscriber sets.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.exceptions.CreateRoomException;
import com.galvitix.electroserver4.entities.exceptions.ExtensionException;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Zone {
    private static final Logger logger = LoggerFactory.getLogger(Zone.class);

    /**
     * Size of the room id pool; ids run from 0 to 99999, so a zone holds at most this many rooms
     * at once.
     */
    private static final int MAX_ROOMS = 100000;

    private final long preferredGatewayId;
    private final int zoneId;
    private final String zoneName;
    private final boolean enforceNameUniqueness;
    private final RoomManager roomManager;
    /**
     * Maps each user to how many times it has joined; the counter object also serves as the lock
     * for that user's join and leave.
     */
    private final ConcurrentMap<ConnectedUser, AtomicInteger> users;
    private final Map<Integer, Room> rooms;
    /** Maps room names to their Room instance */
    private final ConcurrentMap<String, Room> roomsByName;
    /**
     * Used as a set: each user is both key and value, so registering twice leaves one entry.
     */
    private final Map<ConnectedUser, ConnectedUser> roomListUpdaters;
    private final Map<ConnectedUser, ConnectedUser> roomAttributeUpdaters;
    /**
     * Free room ids in first-in, first-out order: a fresh zone hands out 0, 1, 2, and a reclaimed
     * id goes to the back, behind every id not yet used.
     */
    private final BlockingQueue<Integer> availableRoomIds;
    /**
     * Used to lock between create/destroy paths.
     */
    private final Lock createDestroyRoomLock = new ReentrantLock();

    public Zone(final int zoneId, final String zoneName,
                final boolean enforceNameUniqueness, final long preferredGateway,
                final RoomManager roomManager) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.enforceNameUniqueness = enforceNameUniqueness;
        this.roomManager = roomManager;

        rooms = new ConcurrentHashMap<Integer, Room>();
        roomsByName = new ConcurrentHashMap<String, Room>();
        roomListUpdaters = new ConcurrentHashMap<ConnectedUser, ConnectedUser>();
        roomAttributeUpdaters = new ConcurrentHashMap<ConnectedUser, ConnectedUser>();
        users = new ConcurrentHashMap<ConnectedUser, AtomicInteger>();

        // The capacity equals MAX_ROOMS, so adding all ids below never fails.
        availableRoomIds = new LinkedBlockingQueue<Integer>(MAX_ROOMS);

        for (int i = 0; i < MAX_ROOMS; i++) {
            availableRoomIds.add(i);
        }

        preferredGatewayId = preferredGateway;

        if (logger.isDebugEnabled()) {
            logger.debug("Zone created: " + zoneName.trim() + ":" + zoneId);
            logger.debug("Zone " + zoneName.trim() + " has a preferred gateway of " + preferredGateway);
        }
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public Room createRoom(String roomName, String desc, int capacity,
                           String joinKey, boolean isPersistent, boolean isHidden,
                           boolean nonOperatorUpdateAllowed, boolean nonOperatorVariableUpdateAllowed,
                           ExtensionManager extensionManager,
                           Collection<PluginListEntry> plugins,
                           LanguageFilterWrapper roomProfanityFilter,
                           FloodingFilterWrapper floodingFilterWrapper,
                           boolean joinOnRoomNameMatch, final int gameId) throws CreateRoomException {
        // Fails with RoomAllocationFailure once all 100000 ids are in use.
        final int roomId = allocateRoomId();
        if (roomId == -1) {
            throw new CreateRoomException(ErrorType.RoomAllocationFailure);
        }
        final Room room = new Room(roomId, getZoneId(), roomName, desc, capacity,
                joinKey, isPersistent, isHidden, nonOperatorUpdateAllowed,
                nonOperatorVariableUpdateAllowed, roomProfanityFilter, floodingFilterWrapper,
                roomManager);

        // The three cases that need to be take into account for joining and creating a room.
        // 1. Room with the given name does not exist, it is created and joined.
        // 2. Room with the given name already exists, but the newly created room is used anyway.
        // 3. Room with the given name already, and joining is prefered.

        // The room is returned with its join lock held; the caller unlocks it.
        room.joinLock().lock();
        // Without uniqueness the name map is never filled here, so rooms with the same name
        // coexist and name lookups scan every room.
        if (enforceNameUniqueness) {
            // if putIfAbsent returns non-null (which is the /old/ value)
            final Room existingRoom = roomsByName.putIfAbsent(roomName, room);
            // The new room is not yet in the id map, so discarding it only needs its id returned
            // and its lock released.
            if (null != existingRoom) {
                // another room with the same name exists in map
                try {
                    // Returned before either branch, so the id is freed whether the existing room
                    // is handed back or an exception is thrown.
                    reclaimRoomId(roomId);
                    if (joinOnRoomNameMatch) {
                        existingRoom.joinLock().lock();
                        // returned locked; the caller unlocks it
                        return existingRoom;
                    }
                    throw new CreateRoomException(ErrorType.DuplicateRoomName);
                } finally {
                    // the new room is discarded
                    room.joinLock().unlock();
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Creating room " + roomName + " in zone " + getZoneName().trim() + ":" + getZoneId());
        }

        // Published in the id map before plugins are created, so getRoom can already see it while
        // createRoomPlugins runs.
        rooms.put(roomId, room);

        try {
            // On an ExtensionException every earlier step is undone: lock released, room cleaned
            // up, both index entries removed and the id returned. remove(name, room) drops the
            // name only if it still maps to this room.
            room.createRoomPlugins(extensionManager, plugins, gameId);
        } catch (ExtensionException e) {
            // cleanup room
            room.joinLock().unlock();
            room.cleanup();
            rooms.remove(roomId);
            roomsByName.remove(roomName, room);
            reclaimRoomId(roomId);
            throw new CreateRoomException(e);
        }

        return room;
    }

    /**
     * Renames the room and keeps the name index in step, so the room is found by its new name and
     * its old name is free again.
     */
    public void renameRoom(Room room, String roomName) {
        // The new name is claimed before the old one is released, so no other room can take it in
        // between; if this room already holds it, no entry changes.
        if (enforceNameUniqueness) {
            final Room existingRoom = roomsByName.putIfAbsent(roomName, room);
            // A clash is reported only in the debug log; the method returns normally, so the
            // caller is not told the rename did not happen.
            if (null != existingRoom && existingRoom != room) {
                // another room already holds the name; keep the current name
                logger.debug("Room name {} is already in use in zone {}", roomName, zoneId);
                return;
            }
            if (!roomName.equals(room.getRoomName())) {
                roomsByName.remove(room.getRoomName(), room);
            }
        }
        // With uniqueness off, only the room's own name changes, since the name map is not used
        // then.
        room.setRoomName(roomName);
    }

    public Room getRoom(int roomId) {
        return rooms.get(roomId);
    }

    public void destroyRoom(int roomId) {
        if (logger.isDebugEnabled()) {
            logger.debug("Destroying room " + roomId);
        }
        // Removing from the id map first makes a second destroy of the same id a no-op, so the id
        // is never returned to the pool twice.
        final Room room = rooms.remove(roomId);
        if (room != null) {
            roomsByName.remove(room.getRoomName(), room);
            room.cleanup();
            reclaimRoomId(roomId);
        }
    }

    /**
     * Both lock accessors return the same lock, so a caller holding it to create excludes
     * destruction and the reverse; Zone's own methods never take it.
     */
    public Lock createRoomLock() {
        return createDestroyRoomLock;
    }

    public Lock destroyRoomLock() {
        return createDestroyRoomLock;
    }

    /**
     * A live view of the id map, so it reflects later creations and removals.
     */
    public Set<Integer> getRoomIds() {
        return rooms.keySet();
    }

    /**
     * Builds a new list that leaves out hidden rooms; getRoomCount still counts them.
     */
    public Collection<Room> getRooms() {
        final Collection<Room> visibleRooms = new ArrayList<Room>();
        for (Room room : rooms.values()) {
            if (!room.isHidden()) {
                visibleRooms.add(room);
            }
        }
        return visibleRooms;
    }

    /**
     * Returns an empty list when no room has the name; with uniqueness this is one map lookup,
     * otherwise a scan over all rooms.
     */
    public List<Integer> getRoomIdsByName(String name) {
        // with unique names the name map holds at most one room per name
        if (enforceNameUniqueness) {
            final Room room = roomsByName.get(name);
            return null == room ? Collections.<Integer>emptyList() : Collections.singletonList(room.getRoomId());
        } else {
            final List<Integer> ids = new ArrayList<Integer>();
            for (Room room : rooms.values()) {
                if (room.getRoomName().equals(name)) {
                    ids.add(room.getRoomId());
                }
            }
            return ids;
        }
    }

    public int getRoomCount() {
        return rooms.size();
    }

    // Counts how many times the user has joined this zone.
    @SuppressWarnings({"UnnecessaryLocalVariable"})
    public int joinZone(final ConnectedUser user) {
        // Retries until it increments a counter that is still the one mapped for this user.
        // leaveZone may remove a counter between putIfAbsent and the synchronized block, and
        // incrementing that orphan would lose the join. A first join returns 1, a second returns
        // 2.
        while (true) {
            final AtomicInteger newReferenceCount = new AtomicInteger();
            AtomicInteger referenceCount = users.putIfAbsent(user, newReferenceCount);
            if (null == referenceCount) {
                referenceCount = newReferenceCount;
            }
            synchronized (referenceCount) {
                if (users.get(user) == referenceCount) {
                    return referenceCount.incrementAndGet();
                }
            }
        }
    }

    public boolean leaveZone(ConnectedUser user) {
        while (true) {
            // Returns false for a user who never joined or has already fully left.
            final AtomicInteger referenceCount = users.get(user);
            if (null == referenceCount) {
                return false;
            }
            synchronized (referenceCount) {
                // The counter was replaced by a concurrent leave and rejoin, so the map is read
                // again.
                if (users.get(user) != referenceCount) {
                    continue;
                }
                // Only the leave that brings the count to zero removes the user: after two joins,
                // the first leave returns false and the second returns true and drops both update
                // subscriptions.
                if (referenceCount.decrementAndGet() <= 0) {
                    users.remove(user, referenceCount);
                    unregisterForRoomListUpdates(user);
                    unregisterForRoomAttributeUpdates(user);
                    return true;
                }
                return false;
            }
        }
    }

    public void registerForRoomListUpdates(ConnectedUser user) {
        logger.debug("User {} is set to receive room list updates.", user);
        roomListUpdaters.put(user, user);
    }

    public void unregisterForRoomListUpdates(ConnectedUser user) {
        logger.debug("User {} is not set to receive room list updates.", user);
        roomListUpdaters.remove(user);
    }

    public boolean isRegisteredForRoomListUpdates(ConnectedUser user) {
        return roomListUpdaters.containsKey(user);
    }

    public void registerForRoomAttributeUpdates(ConnectedUser user) {
        logger.debug("User {} is set to receive room attribute updates.", user);
        roomAttributeUpdaters.put(user, user);
    }

    public void unregisterForRoomAttributeUpdates(ConnectedUser user) {
        logger.debug("User {} is not set to receive room attribute updates.", user);
        roomAttributeUpdaters.remove(user);
    }

    public boolean isRegisteredForRoomAttributeUpdates(ConnectedUser user) {
        return roomAttributeUpdaters.containsKey(user);
    }

    public Collection<ConnectedUser> getRoomListUpdaters() {
        return roomListUpdaters.keySet();
    }

    public Collection<ConnectedUser> getRoomAttributeUpdaters() {
        return roomAttributeUpdaters.keySet();
    }

    public long getPreferredGatewayId() {
        return preferredGatewayId;
    }

    /**
     * Non-blocking: poll yields null on an empty pool, which becomes -1 here.
     */
    private int allocateRoomId() {
        final Integer roomId = availableRoomIds.poll();
        if (roomId != null) {
            return roomId.intValue();
        }
        return -1;
    }

    private void reclaimRoomId(final int roomId) {
        availableRoomIds.offer(roomId);
    }

}
