/*
 * Manages zones and the rooms inside them. It hands out zone ids from a fixed pool, creates,
 * joins, leaves and destroys rooms, and relays public messages, room variable changes, operator
 * changes, evictions and plugin messages. Client requests come in through methods that take a
 * ConnectedUser and a request id and answer failures with error messages, while the plugin-facing
 * methods throw exceptions or return RoomResponse objects. Most paths change room and zone state
 * under locks obtained from Zone and Room, collect DeliveryRequest events, and hand them to the
 * gateways at the end. Empty non-persistent rooms and zones with no rooms are destroyed by the
 * cleanup helpers after leaves, evictions and failed joins.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.PluginListEntry;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.Room.RoomUser;
import com.galvitix.electroserver4.entities.Room.RoomUserAuditInfo;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.exceptions.BaseRoomManagerException;
import com.galvitix.electroserver4.entities.exceptions.CreateFloodingFilterException;
import com.galvitix.electroserver4.entities.exceptions.CreateLanguageFilterException;
import com.galvitix.electroserver4.entities.exceptions.CreateRoomException;
import com.galvitix.electroserver4.entities.exceptions.CreateZoneException;
import com.galvitix.electroserver4.entities.exceptions.JoinRoomException;
import com.galvitix.electroserver4.entities.exceptions.PluginMessageException;
import com.galvitix.electroserver4.entities.exceptions.RoomVariableException;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.extensions.ChainAction;
import com.galvitix.electroserver4.extensions.api.PluginApiResponse.Status;
import com.galvitix.electroserver4.extensions.api.RoomResponse;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.UserConfig;
import com.galvitix.electroserver4.extensions.api.value.UserEnterContext;
import com.galvitix.electroserver4.extensions.api.value.UserPublicMessageContext;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent.RoomUserUpdateAction;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent.RoomVariableUpdateAction;
import com.galvitix.electroserver4.messages.client.event.ClientUpdateRoomDetailsEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent.ZoneUpdateAction;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomDetailsRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.RegistryConnectToPreferredGatewayRequest;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomManager {
    private static final Logger logger = LoggerFactory.getLogger(RoomManager.class);

    //Size of the pool of available zone ids.
    private static final int MAX_ZONES = 100000;

    /**
     * When true, each zone name maps to exactly one zone through zonesByName, and a second zone
     * with the same name is either refused or replaced by the existing one; when false, names may
     * repeat and name lookups scan every zone.
     */
    private final boolean enforceNameUniqueness;

    /**
     * Storage of zones by ID
     */
    private final Map<Integer, Zone> zones;

    /**
     * Storage of zones by name.  Only populated if name enforcement is being
     * used.
     */
    private final ConcurrentMap<String, Zone> zonesByName;

    /**
     * Factory for creating {@link com.galvitix.electroserver4.entities
     * .DeliveryRequest} for normal ES4 events.
     */
    private final RoomEventFactory eventFactory;

    /**
     * Waiting list of available {@link Zone} Ids
     */
    private final BlockingQueue<Integer> availableZoneIds;

    /**
     * Reference to all {@link com.galvitix.electroserver4.servers.registry.Gateway
     * Gateways}.
     */
    private final Gateways gateways;

    /**
     * Manager enforcing user permissions.
     */
    private final UserSecurityManager securityManager;

    /**
     * Resolves user names to connected users for the plugin-facing createRoom and addUsersToRoom,
     * which receive user names rather than ConnectedUser objects.
     */
    private final People people;

    /**
     * {@link GameManager} instance.
     */
    private final GameManager gameManager;

    /**
     * Manager for language filters
     */
    private final LanguageFilterManager languageFilterManager;

    /**
     * Manager for flooding filters
     */
    private final FloodingFilterManager floodingFilterManager;

    /**
     * Passed unchanged into Zone.createRoom together with the plugin list each time a room is
     * built.
     */
    private final ExtensionManager extensionManager;

    public RoomManager(Gateways gateways,
                       UserSecurityManager securityManager, People people,
                       GameManager gameManager,
                       LanguageFilterManager languageFilterManager,
                       FloodingFilterManager floodingFilterManager,
                       ExtensionManager extensionManager,
                       RoomEventFactory eventFactory) {
        // Convenience constructor that turns zone name uniqueness on.
        this(gateways, true, securityManager, people, gameManager,
                languageFilterManager, floodingFilterManager, extensionManager,
                eventFactory);
    }

    public RoomManager(Gateways gateways, boolean enforceNameUniqueness,
                       UserSecurityManager securityManager, People people, GameManager gameManager,
                       LanguageFilterManager languageFilterManager,
                       FloodingFilterManager floodingFilterManager,
                       ExtensionManager extensionManager,
                       RoomEventFactory eventFactory) {
        this.gateways = gateways;
        this.enforceNameUniqueness = enforceNameUniqueness;
        // zonesByName stays empty when uniqueness is off, because only the uniqueness branch of
        // createZone adds to it.
        zones = new ConcurrentHashMap<>();
        zonesByName = new ConcurrentHashMap<>();
        this.eventFactory = eventFactory;
        // The queue is bounded at MAX_ZONES and filled with ids 0 through 99999 up front, so
        // allocation is a poll and never mints new ids. A returned id is appended at the tail, so
        // it is handed out again only after every id queued ahead of it.
        availableZoneIds = new LinkedBlockingQueue<>(MAX_ZONES);
        for (int i = 0; i < MAX_ZONES; ++i) {
            availableZoneIds.add(i);
        }
        this.securityManager = securityManager;
        this.people = people;
        this.gameManager = gameManager;
        this.languageFilterManager = languageFilterManager;
        this.floodingFilterManager = floodingFilterManager;
        this.extensionManager = extensionManager;
    }

    /**
     * Creates a Zone.
     *
     * @return Returns the new zone, or the existing one when joining it
     * @throws com.galvitix.electroserver4.entities.exceptions
     * .CreateZoneException
     */
    public Zone createZone(String zoneName,
                           boolean joinExistingZone)
            throws CreateZoneException {
        // -1 means no preferred gateway. joinRoom looks this id up among the gateways and
        // redirects a user only when a running gateway is found.
        return createZone(zoneName, joinExistingZone, -1);
    }

    /**
     * Creates a zone with the given preferred gateway.
     */
    private Zone createZone(String zoneName,
                            boolean joinExistingZone,
                            long preferredGatewayId) throws CreateZoneException {
        // The id is taken before the name check, so a duplicate name costs an allocation that is
        // handed back through reclaimZoneId. With an exhausted pool the call fails with
        // ZoneAllocationFailure even when the name already exists and joinExistingZone is true.
        int zoneId = allocateZoneId();
        if (zoneId == -1) {
            throw new CreateZoneException(ErrorType.ZoneAllocationFailure);
        }
        Zone zone = new Zone(zoneId, zoneName,
                enforceNameUniqueness, preferredGatewayId,
                this);
        if (enforceNameUniqueness) {
            // putIfAbsent makes the name claim atomic. When two threads create the same name at
            // once, exactly one Zone is stored. The other thread gets the winner back, returns its
            // own id, and then either returns the winner or fails with DuplicateZoneName. The zone
            // is added to the id map only after the name claim succeeds.
            Zone existingZone = zonesByName.putIfAbsent(zoneName, zone);
            if (null != existingZone) {
                reclaimZoneId(zoneId);
                if (joinExistingZone) {
                    return existingZone;
                }
                throw new CreateZoneException(ErrorType.DuplicateZoneName);
            }
        }
        zones.put(zoneId, zone);
        return zone;
    }



    /**
     * For plugins that want to create rooms.  This creates the room without
     * actually joining the room's creator to it.
     * @param zoneName Name of the zone to put the room in; it is created if
     * missing.
     * @param roomConfig Configuration object for the new room.
     * @param gameId Game ID assigned to the room, or -1 if no game is
     * involved.
     * @return Returns the new room.
     * @throws CreateZoneException Thrown if the zone could not be created.
     * @throws CreateRoomException Thrown if the room was not created.
     */
    public Room publishRoom(String zoneName, RoomConfiguration roomConfig,
                          int gameId)
            throws CreateZoneException, CreateRoomException {
        // When the name matches several zones (possible only without name uniqueness), the first
        // id in the list is used. When none match, a zone is created with joinExistingZone false,
        // so a concurrent creation of the same name surfaces as CreateZoneException.
        List<Integer> zoneIds = getZonesByName(zoneName);
        int zoneId;
        if (zoneIds.isEmpty()) {
            zoneId = createZone(zoneName, false).getZoneId();
        } else {
            zoneId = zoneIds.get(0);
        }
        return publishRoom(zoneId, roomConfig, gameId);
    }

    /**
     * For plugins that want to create rooms.  This creates the room without
     * actually joining the room's creator to it.
     * @param zoneId ID of the zone to return the room.
     * @param roomConfig Configuration object for the new room.
     * @param gameId Game ID assigned to the room, or -1 if no game is
     * involved.
     * @return Returns the new room.
     * @throws CreateRoomException Thrown if the room was not created (for
     * example, the zone could not be found).
     */
    public Room publishRoom(int zoneId, RoomConfiguration roomConfig,
                          int gameId) throws CreateRoomException {
        // createLockedRoom hands back the room with its join lock held, so the lock is released
        // here before returning. sendUpdates and joinExistingRoom are both false, so no room list
        // event is delivered and nobody is joined.
        Room room = createLockedRoom(zoneId, roomConfig, false, false,
                gameId);
        room.joinLock().unlock();
        return room;
    }

    /**
     * For plugins that have created a room and now want to remove it.  Every
     * room with the given name in every zone with the given name has its
     * users evicted and is then destroyed.
     * @param zoneName Name of the zone the room is in.
     * @param roomName Name of the room
     */
    public void unpublishRoom(String zoneName, String roomName) {
        // Each matching room is passed to evictAllUsersAndDestroyRoom, which clears its
        // persistence flag, kicks every member and destroys it. Its result is ignored, and zones
        // that disappear during the loop are skipped.
        List<Integer> zoneIds = getZonesByName(zoneName);
        for (int zoneId : zoneIds) {
            Zone zone = getZone(zoneId);
            if (zone != null) {
                List<Integer> roomIds = zone.getRoomIdsByName(roomName);
                for (int roomId : roomIds) {
                    evictAllUsersAndDestroyRoom(zoneId, roomId);
                }
            }
        }
    }

    /**
     * FIXME: The room has to be unlocked by the caller; not a good situation
     *
     * @param gameId Game ID assigned to the room, or -1 if no game is
     * involved.
     */
    private Room createLockedRoom(int zoneId,
                                RoomConfiguration roomConfig, boolean sendUpdates,
                                boolean joinExistingRoom, int gameId) throws CreateRoomException {
        // Adapter for the plugin path. The configuration's extension component settings are
        // wrapped as PluginListEntry objects and normalized into a CreateRoomRequest before the
        // shared createLockedRoom runs. The AddRoom room list event is always collected but is
        // delivered only when sendUpdates is true.
        Collection<DeliveryRequest> eventMessages = new ArrayList<>();
        Collection<PluginListEntry> plugins = new ArrayList<>();
        Collection<ExtensionComponentConfiguration> pluginConfigs = roomConfig.getPlugins();
        for (ExtensionComponentConfiguration pluginConfig : pluginConfigs) {
            plugins.add(new PluginListEntry(pluginConfig));
        }
        CreateRoomRequest createRoomRequest = new CreateRoomRequest(zoneId,
                roomConfig, plugins, joinExistingRoom);

        Room room = createLockedRoom(createRoomRequest, eventMessages, gameId);

        if (sendUpdates) {
            deliver(eventMessages);
        }
        return room;
    }

    /**
     * Handles a client's create-room request. With createOrJoin set, the zone is found by id, or
     * by name when the zone id is -1. An existing room is chosen only when exactly one room in
     * that zone has the requested name, and the user then joins it as operator. Otherwise the room
     * is created, together with its zone when no zone was resolved, and the creator joins it. All
     * responses and events gathered along the way go out in one delivery at the end.
     */
    public void createRoom(ConnectedUser user,
                           int requestId, ClientCreateRoomRequestMessage request, int gameId) {
        List<DeliveryRequest> deliveryRequests = new ArrayList<>();
        Zone zone = null;
        Room room = null;
        boolean joinExisting = false;
        if (request.isCreateOrJoinRoom()) {
            if (request.getZoneId() == -1) {
                List<Integer> zoneIds = getZonesByName(request.getZoneName());

                logger.debug("Found {} zone [zoneName={}]", zoneIds.size(),
                        request.getZoneName());
                // joinExisting becomes true when the name matches zero zones or several. With zero
                // matches, a zone that another thread creates between this lookup and createZone
                // is reused instead of failing with DuplicateZoneName. With several matches (only
                // without uniqueness), createZone makes yet another zone, because it checks names
                // only under uniqueness.
                if (zoneIds.size() == 1) {
                    zone = getZone(zoneIds.get(0));
                } else {
                    joinExisting = true;
                }
            } else {
                zone = getZone(request.getZoneId());
            }
            if (zone != null) {
                List<Integer> roomIds = zone.getRoomIdsByName(request.getRoomName());
                logger.debug("Found {} room [roomName={}]", roomIds.size(),
                        request.getRoomName());

                // Two or more rooms sharing the name count as no match, so the request falls
                // through to the creation branch below.
                if (roomIds.size() == 1) {
                    room = zone.getRoom(roomIds.get(0));
                }
            }
        }
        if (room != null) {
            logger.debug("Joining to room [roomName={}] and zone " +
                    "[zoneName={}]", room.getRoomName(), zone.getZoneName());
            Lock joinLock = room.joinLock();
            joinLock.lock();
            try {
                // The room is fetched again under the join lock because it may have been destroyed
                // since the lookup. A null room then fails inside joinRoom with RoomNotFound and
                // is returned as a create-room error response.
                deliveryRequests.addAll(joinRoom(zone, zone.getRoom(room.getRoomId()),
                                request.getPassword(), user, true,
                                request.isReceivingRoomListUpdates(),
                                request.isReceivingUserListUpdates(),
                                request.isReceivingRoomVariableUpdates(),
                                request.isReceivingUserVariableUpdates(),
                                request.isReceivingVideoEvents(),
                                request.isReceivingRoomAttributeUpdates(),
                                ZoneUpdateAction.UpdateRoom));
            } catch (JoinRoomException e) {
                deliveryRequests.add(new DeliveryRequest(
                        eventFactory.generateCreateRoomErrorResponse(requestId,
                                e.getError(), e, e.getResponseParameters()), user));
            } finally {
                joinLock.unlock();
            }
        } else if (request.getZoneId() == -1 && zone == null) {
            logger.debug("Creating room [roomName={}] and zone " +
                    "[zoneName={}]", request.getRoomName(), request.getZoneName());

            doCreateZoneAndRoom(user, requestId, request, deliveryRequests,
                    joinExisting, gameId);
        } else {
            // Here either the request carried an explicit zone id, or exactly one zone matched by
            // name. In the second case the zone id is -1 and is replaced with the resolved zone's
            // id. An explicit id that names no zone becomes a ZoneNotFound error inside
            // doCreateAndJoinRoom.
            int zoneId = request.getZoneId();
            if (zoneId == -1) {
                zoneId = zone.getZoneId();
            }
            logger.debug("Creating room [roomName={}] in zone [zoneId={}]",
                    request.getRoomName(), zoneId);

            doCreateAndJoinRoom(user, requestId, zoneId, request,
                    deliveryRequests, gameId);
        }
        deliver(deliveryRequests);
    }

    /**
     * Creates the named zone, or reuses it when joinExisting is set, with the gateway of the
     * user's first client as the zone's preferred gateway. It then creates and joins the room
     * through doCreateAndJoinRoom. That method reports failures only as messages appended to
     * eventMessages, so the list is scanned for a ClientGenericErrorResponse. When one is found,
     * the room and the zone are cleaned up again where they qualify.
     */
    private void doCreateZoneAndRoom(ConnectedUser user, int requestId,
                                     ClientCreateRoomRequestMessage request, List<DeliveryRequest> eventMessages,
                                     boolean joinExisting, int gameId) {
        logger.debug("Creating room and zone");
        try {
            // Requires the user to have at least one client. That client's gateway becomes the
            // zone's preferred gateway, and later first-time joiners of the zone may be redirected
            // to it.
            Zone zone = createZone(request.getZoneName(), joinExisting,
                    user.getClients().get(0).getGatewayId());
            Room room = doCreateAndJoinRoom(user, requestId, zone.getZoneId(),
                    request, eventMessages, gameId);
            boolean errorFound = false;
            // The scan covers everything in eventMessages. createRoom passes a fresh list, so only
            // messages from this creation attempt are seen.
            for(DeliveryRequest eventMessage : eventMessages) {
                Message message = eventMessage.getMessage();
                if (message.getMessageType() == MessageType.ClientGenericErrorResponse) {
                    errorFound = true;
                    break;
                }
            }
            if(errorFound) {
                // room is null when the zone vanished or room creation failed. Zone cleanup still
                // runs and removes a zone left with no rooms, such as one just made by createZone.
                // performRoomCleanup leaves a room alone while it is persistent or still has
                // members.
                if(room != null) {
                    performRoomCleanup(zone, room);
                }
                performZoneCleanup(zone);
            }
        } catch (CreateZoneException e) {
            eventMessages.add(
                    new DeliveryRequest(eventFactory.generateJoinErrorResponse(
                            requestId, e.getError(), e), user));
        }
    }

    /**
     * Does not clean up after a failure on its own.
     */
    private Room doCreateAndJoinRoom(ConnectedUser user, int requestId,
                                     int zoneId, ClientCreateRoomRequestMessage request,
                                     List<DeliveryRequest> eventMessages, int gameId) {
        // Creates a room in an existing zone and joins the creator with operator status, all under
        // the zone's room creation lock. Errors become error responses appended to eventMessages
        // rather than exceptions. It returns null when the zone is missing or creation fails. It
        // returns the created room even when the join failed, so the caller can clean it up.
        logger.debug("Adding room to existing zone");
        Zone zone = getZone(zoneId);
        if (zone == null) {
            eventMessages.add(
                    new DeliveryRequest(eventFactory.generateJoinErrorResponse(
                            requestId,
                            ErrorType.ZoneNotFound,
                            (Exception) new Exception(
                                    "Unable to find " + zoneId).fillInStackTrace()),
                            user)
            );
            return null;
        }
        Lock roomLock = zone.createRoomLock();
        try {
            roomLock.lock();

            //Check if a zone destruction is queued
            if (getZone(zoneId) == null) {
                // A second lookup that fails while the creation lock is held means destroyZone
                // removed the zone from the id map after the first lookup, so no room is created
                // in it.
                eventMessages.add(
                        new DeliveryRequest(
                                eventFactory.generateJoinErrorResponse(
                                        requestId,
                                        ErrorType.ZoneNotFound,
                                        (Exception) new Exception("Unable to find " +
                                                zoneId).fillInStackTrace()),
                                user)
                );
                return null;
            }

            Room room = null;
            try {
                // Called before the CreateRoomRequest copy is made, since that copy reads the
                // request's variables through getVariables.
                request.setVariableUser(user);
                CreateRoomRequest createRoomRequest =
                        new CreateRoomRequest(request);
                createRoomRequest.setZoneId(zoneId);
                // A null event list means no separate AddRoom event is produced here. Instead,
                // joinRoom below is given ZoneUpdateAction.AddRoom, and its room list update
                // announces the new room. createLockedRoom takes this zone's creation lock again
                // while this thread already holds it.
                room = createLockedRoom(createRoomRequest, null, gameId);
                eventMessages.addAll(
                        joinRoom(zone, room, request.getPassword(), user, true,
                                request.isReceivingRoomListUpdates(),
                                request.isReceivingUserListUpdates(),
                                request.isReceivingRoomVariableUpdates(),
                                request.isReceivingUserVariableUpdates(),
                                request.isReceivingVideoEvents(),
                                request.isReceivingRoomAttributeUpdates(),
                                ZoneUpdateAction.AddRoom));
            } catch (CreateRoomException e) {
                eventMessages.add(new DeliveryRequest(
                        eventFactory.generateCreateRoomErrorResponse(requestId,
                                e.getError(), e), user));
            } catch (JoinRoomException e) {
                eventMessages.add(new DeliveryRequest(
                        eventFactory.generateCreateRoomErrorResponse(requestId,
                                e.getError(), e, e.getResponseParameters()), user));
            } finally {
                // createLockedRoom returns the room with its join lock held, so the join above
                // runs inside that lock. The lock is released here whether or not the join
                // succeeded. A null room means creation threw and no join lock is held.
                if (null != room) {
                    room.joinLock().unlock();
                }
            }
            return room;
        } finally {
            roomLock.unlock();
        }
    }

    /**
     * Client entry point. Any JoinRoomException is answered with a join error response carrying
     * the exception's response parameters. Success events are delivered inside the package-level
     * joinRoom.
     */
    public void joinRoom(ConnectedUser user, int requestId,
                         ClientJoinRoomRequestMessage request) {
        try {
            joinRoom(request.getZoneId(), request.getRoomId(),
                    request.getPassword(), user,
                    request.isReceivingRoomListUpdates(),
                    request.isReceivingUserListUpdates(),
                    request.isReceivingRoomVariableUpdates(),
                    request.isReceivingUserVariableUpdates(),
                    request.isReceivingVideoEvents(),
                    request.isReceivingRoomAttributeUpdates());
        } catch (JoinRoomException e) {
            deliver(
                    eventFactory.generateJoinErrorResponse(
                            requestId,
                            e.getError(),
                            e,
                            e.getResponseParameters()
                    ),
                    user
            );
        }
    }

    /**
     * Looks up the zone and room, takes the room's join lock, and joins without operator status.
     * The resulting events are delivered while the lock is still held. The plugin-facing
     * createRoom and addUsersToRoom also call this method, while holding the same join lock.
     */
    void joinRoom(int zoneId, int roomId, String password,
             ConnectedUser user,
             boolean receivingRoomListUpdates,
             boolean receivingUserListUpdates,
             boolean receivingRoomVariableUpdates,
             boolean receivingUserVariableUpdates,
             boolean receivingVideoEvents,
             boolean receivingRoomAttributeUpdates) throws JoinRoomException {
        logger.debug("Joining to room");
        Zone zone = getZone(zoneId);
        if (zone == null) {
            throw new JoinRoomException(ErrorType.ZoneNotFound);
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            throw new JoinRoomException(ErrorType.RoomNotFound);
        }
        Lock joinLock = room.joinLock();
        try {
            joinLock.lock();
            // The room is fetched again under the lock. If it was destroyed after the first
            // lookup, the private joinRoom receives null and throws RoomNotFound.
            Collection<DeliveryRequest> eventMessages =
                    joinRoom(zone, zone.getRoom(roomId), password, user, false,
                            receivingRoomListUpdates, receivingUserListUpdates,
                            receivingRoomVariableUpdates,
                            receivingUserVariableUpdates, receivingVideoEvents,
                            receivingRoomAttributeUpdates,
                            ZoneUpdateAction.UpdateRoom);
            deliver(eventMessages);
        } finally {
            joinLock.unlock();
        }
    }

    /**
     * @param zone Cannot be null.
     * @param room Must be in a locked state for joining.
     */
    private Collection<DeliveryRequest> joinRoom(Zone zone, Room room,
                                                 String password, ConnectedUser user,
                                                 boolean grantOperatorStatus,
                                                 boolean receivingRoomListUpdates,
                                                 boolean receivingUserListUpdates,
                                                 boolean receivingRoomVariableUpdates,
                                                 boolean receivingUserVariableUpdates,
                                                 boolean receivingVideoEvents,
                                                 boolean receivingRoomAttributeUpdates,
                                                 ZoneUpdateAction zoneUpdateAction) throws JoinRoomException {
        //Do some sanity checks
        if (room == null) {
            throw new JoinRoomException(ErrorType.RoomNotFound);
        }
        // Checks run in the order room, capacity, password, then plugins, so a full room reports
        // RoomAtCapacity even for a wrong password. The user is added to the room before the
        // plugins are asked. On success nothing is delivered here. The returned list holds, in
        // order: the room list update, the user list update, an optional zone join and gateway
        // redirect, and finally the user's own join room event.
        if (room.isAtCapacity()) {
            throw new JoinRoomException(ErrorType.RoomAtCapacity);
        }
        if (!room.doesPasswordMatch(password)) {
            throw new JoinRoomException(ErrorType.RoomPasswordMismatch);
        }

        //Make sure the plugin allows the join....
        room.joinRoom(user);
        // The same context object goes to every plugin in turn, so response parameters set on it
        // by a refusing plugin are the ones carried by the exception below.
        UserEnterContext context = new UserEnterContext(user.getUserName());
        boolean pluginsAllowedJoin =
                notifyPluginsOfUserEnter(user, room, context);

        //Someone said we can't do this....
        if (!pluginsAllowedJoin) {
            // The user is removed before cleanup so that performRoomCleanup sees the real member
            // count. For example, a fresh non-persistent room whose first joiner is refused ends
            // up with zero members and is destroyed, possibly along with its zone.
            room.leaveRoom(user);
            performRoomCleanup(zone, room);
            performZoneCleanup(zone);
            throw new JoinRoomException(ErrorType.UserNotJoinedToRoom,
                    context.getResponseParameters());
        }

        List<DeliveryRequest> eventMessages = new ArrayList<>();

        // Only the creation paths pass true, so the creator or create-or-join joiner becomes
        // operator. Plain joins do not.
        if (grantOperatorStatus) {
            room.grantOperatorStatus(user);
        }

        //Notify interested parties that the room's metadata has been updated
        eventMessages.add(
                eventFactory.generateRoomListUpdateEvent(zone, room, zoneUpdateAction));
        eventMessages.addAll(eventFactory.generateUserListUpdateEvent(
                user, room, RoomUserUpdateAction.AddUser));

        //Add user to zone
        int referenceCount = zone.joinZone(user);
        // Registration follows joinZone, whose returned count is checked below. A count of 1 marks
        // the user's first room in this zone and triggers the zone join event and the gateway
        // check.
        registerForUpdates(user, zone, room,
                receivingRoomListUpdates, receivingUserListUpdates,
                receivingRoomVariableUpdates, receivingUserVariableUpdates,
                receivingVideoEvents, receivingRoomAttributeUpdates);

        //On the user's first join to this zone, ask him to connect to the
        //zone's preferred gateway if he isn't connected to it yet.
        if (referenceCount == 1) {
            eventMessages.add(
                    new DeliveryRequest(
                            eventFactory.generateJoinZoneEvent(zone), user
                    )
            );
            Gateway targetGateway =
                    gateways.getGateway(zone.getPreferredGatewayId());
            // A redirect is sent only when the preferred gateway is known, running, not already
            // connected to the user, and offering a protocol for this user. Otherwise no connect
            // request is added.
            if (targetGateway != null &&
                    targetGateway.getCurrentState() ==
                    Constants.ServerState.RUNNING &&
                    !user.isConnectedToGateway(
                            zone.getPreferredGatewayId())) {
                Protocol preferredProtocol =
                        targetGateway.getPreferredSupportedProtocol(user);
                if (preferredProtocol != null) {
                    GatewayProtocol preferredProtocolInfo =
                            targetGateway.getGatewayProtocolInfo(
                                    preferredProtocol);
                    RegistryConnectToPreferredGatewayRequest connectRequest =
                            new RegistryConnectToPreferredGatewayRequest();
                    connectRequest.setZoneId(zone.getZoneId());
                    connectRequest.setHost(preferredProtocolInfo.getHost());
                    connectRequest.setPort(preferredProtocolInfo.getPort());
                    connectRequest.setProtocolToUse(preferredProtocol);
                    eventMessages.add(
                            new DeliveryRequest(connectRequest, user)
                    );
                }
            }
        }
        // Added last, so the user's own join confirmation comes after the room list and user list
        // updates in the returned list.
        eventMessages.add(new DeliveryRequest(
                eventFactory.generateJoinRoomEvent(user, room), user));
        return eventMessages;
    }

    /**
     * Handles a client's public chat message. Checks run in order: zone, room, membership,
     * language filter, flooding filter, then the room's plugins. Each failure answers the sender
     * with an error and stops. Only a message that passes all of them is broadcast, using any text
     * the plugins rewrote.
     */
    public void sendMessageToRoom(ConnectedUser user, int requestId,
                                  int zoneId, int roomId, String message, EsObjectRO esObject) {
        Zone zone = getZone(zoneId);
        if (zone == null) {
            deliver(
                    eventFactory.createAndLogError(
                            requestId,
                            ErrorType.ZoneNotFound,
                            MessageType.ClientPublicMessageRequest,
                            (Exception) new Exception("Unable to find " + zoneId).fillInStackTrace()
                    ),
                    user
            );
            return;
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            deliver(
                    eventFactory.createAndLogError(
                            requestId,
                            ErrorType.RoomNotFound,
                            MessageType.ClientPublicMessageRequest,
                            null
                    ),
                    user
            );
            return;
        }
        if (!room.isRoomMember(user)) {
            deliver(
                    eventFactory.createAndLogError(
                            requestId,
                            ErrorType.UserNotJoinedToRoom,
                            MessageType.ClientPublicMessageRequest,
                            null
                    ),
                    user
            );
            return;
        }
        // checkMessageContent has already sent LanguageFilterCheckFailed and may have kicked or
        // banned the sender, so a rejected message gives the user two errors: that one and this
        // PublicMessageRejected.
        if (!checkMessageContent(user, requestId, message, zone, room)) {
            deliver(
                    eventFactory.createError(
                            requestId,
                            ErrorType.PublicMessageRejected,
                            MessageType.ClientPublicMessageRequest,
                            null
                    ),
                    user
            );
            return;
        }
        // Likewise, a flooding failure is first reported as FloodingFilterCheckFailed inside
        // checkForMessageFlooding and then as PublicMessageRejected here. The flooding check runs
        // only after the language check has let the message through.
        if (!checkForMessageFlooding(user, requestId, message, zone, room)) {
            deliver(
                    eventFactory.createError(
                            requestId,
                            ErrorType.PublicMessageRejected,
                            MessageType.ClientPublicMessageRequest,
                            null
                    ),
                    user
            );
            return;
        }
        logger.debug("Sending public message [message={},room={}]", message,
                room.getRoomName());

        try {
            //Execute the plugins
            Collection<PluginBridge> plugins = room.getPlugins();
            // The context is built lazily for the first plugin that handles user events and then
            // shared along the chain, so a later plugin sees the text that an earlier one rewrote.
            // When no plugin handles user events, the message is broadcast as received.
            UserPublicMessageContext publicMessage = null;
            for (PluginBridge plugin : plugins) {
                //It can be the case that a plugin doesn't support user events
                if (!plugin.getPluginEngine().areRoomUserEventsSupported()) {
                    continue;
                }
                if (publicMessage == null) {
                    publicMessage = new UserPublicMessageContext(user.getUserName(),
                            message,
                            esObject);
                }
                ChainAction action = plugin.userSendPublicMessage(publicMessage);
                // The possibly rewritten text is read back after each plugin. Only the text
                // changes; the esObject that is broadcast is the one the client sent.
                message = publicMessage.getMessage();
                // OkAndStop skips the remaining plugins but still broadcasts. Fail rejects the
                // message with the plugin's response parameters and broadcasts nothing. Any other
                // action moves on to the next plugin.
                if (action == ChainAction.OkAndStop) {
                    break;
                }
                if (action == ChainAction.Fail) {
                    deliver(
                            eventFactory.createError(
                                    requestId,
                                    ErrorType.PublicMessageRejected,
                                    MessageType.ClientPublicMessageRequest,
                                    publicMessage.getResponseParameters()
                            ),
                            user
                    );
                    return;
                }
            }

            deliver(eventFactory.generatePublicMessageEvent(user, room, message, esObject));
        } catch (Exception e) {
            logger.error("Could not deliver public message: ", e);
        }
    }

    /**
     * Audits the message with the room's flooding filter against the sender's per-room audit data,
     * and returns false on any failure. Failures count toward kicks and kicks toward bans, all
     * while synchronized on the audit info. Example with failuresBeforeKick 3 and kicksBeforeBan
     * 2, failure counts 1, 2, 3 and so on: failures 1 and 2 do nothing; failure 3 kicks (kicks
     * becomes 1); failure 4 still has 4 >= 3 and kicks again (kicks becomes 2); failure 5 bans.
     * With no filter the method returns true.
     */
    private boolean checkForMessageFlooding(ConnectedUser user, int requestId,
                                            String message, Zone zone, Room room) {
        FloodingFilterWrapper floodingFilterWrapper =
                room.getFloodingFilterWrapper();
        if (floodingFilterWrapper != null) {
            logger.debug("Applying flooding filter to message " +
                    "[message={},room={}]", message, room.getRoomName());

            Room.RoomUserAuditInfo auditInfo = room.getUserAuditInfo(user);
            synchronized (auditInfo) {
                FloodingFilter.StatusCode status = floodingFilterWrapper
                        .getFilter().auditMessageData(message,
                                auditInfo.getFloodingFilterMessageData());
                if (status == FloodingFilter.StatusCode.Success) {
                    logger.debug("Message passed language check " +
                            "[message={},room={}]", message, room.getRoomName());
                    return true;
                }
                logger.debug("Message failed language check " +
                        "[message={},room={}]", message, room.getRoomName());

                deliver(
                        eventFactory.createError(
                                requestId,
                                ErrorType.FloodingFilterCheckFailed,
                                MessageType.ClientPublicMessageRequest,
                                null
                        ),
                        user
                );

                // A user already banned is neither counted nor kicked again, though the error
                // above is still sent. The kick count is checked before the failure threshold, so
                // once kicks reach kicksBeforeBan every further failure bans. With kicksBeforeBan
                // 0, the first failure bans.
                if (!auditInfo.isInBannedStatus()) {
                    int numFailures = auditInfo.incrementFloodingFilterFailures();
                    Collection<DeliveryRequest> eventMessages =
                            new ArrayList<>();
                    if (auditInfo.getFloodingFilterKicks() >=
                            floodingFilterWrapper.getKicksBeforeBan()) {
                        // Failures are reset only on the ban path and only when resetAfterKick is
                        // set. A plain kick keeps the count, which is why consecutive failures
                        // past the threshold each kick.
                        if (floodingFilterWrapper.isResetAfterKick()) {
                            auditInfo.resetFloodingFilterFailures();
                        }
                        eventMessages.addAll(
                                kickUser(null, user, zone, room,
                                        "Failed flooding filter", true,
                                        floodingFilterWrapper.getBanDuration(),
                                        Room.RoomUserAuditInfo.BanReason.FloodingFilter)
                        );
                    } else if (numFailures >=
                            floodingFilterWrapper.getFailuresBeforeKick()) {
                        auditInfo.incrementFloodingFilterKicks();
                        eventMessages.addAll(
                                kickUser(null, user, zone, room,
                                        "Failed flooding filter", false, -1,
                                        Room.RoomUserAuditInfo.BanReason.FloodingFilter)
                        );
                    }
                    // Kick or ban events are delivered while the audit info is still locked, after
                    // the filter error has been sent.
                    if (!eventMessages.isEmpty()) {
                        deliver(eventMessages);
                    }
                }
            }
            return false;
        }

        logger.debug("Message passed language check [message={},room={}]",
                message, room.getRoomName());
        return true;
    }

    /**
     * Runs the room's language filter over the message. On failure the sender always receives
     * LanguageFilterCheckFailed, and the same failure, kick and ban counting as for the flooding
     * filter applies, using the language counters. The return value decides delivery: false blocks
     * the message. A filter set to deliver on failure returns true, so sendMessageToRoom continues
     * to the flooding filter and plugins even after a kick or ban issued here.
     */
    private boolean checkMessageContent(ConnectedUser user, int requestId,
                                        String message, Zone zone, Room room) {
        LanguageFilterWrapper languageFilterWrapper =
                room.getRoomLanguageFilter();
        if (languageFilterWrapper != null) {
            logger.debug("Applying language filter to message " +
                    "[message={},room={}]", message, room.getRoomName());

            LanguageFilter languageFilter = languageFilterWrapper.getFilter();
            if (!languageFilter.isStringValid(message)) {
                logger.debug("Message failed language check " +
                        "[message={},room={}]", message, room.getRoomName());

                deliver(
                        eventFactory.createError(
                                requestId,
                                ErrorType.LanguageFilterCheckFailed,
                                MessageType.ClientPublicMessageRequest,
                                null
                        ),
                        user
                );
                Room.RoomUserAuditInfo auditInfo = room.getUserAuditInfo(user);
                Collection<DeliveryRequest> eventMessages =
                        new ArrayList<>();
                // Counting is synchronized on the user's audit info. Unlike the flooding filter,
                // delivery of kick or ban events waits until that lock is released.
                synchronized (auditInfo) {
                    if (!auditInfo.isInBannedStatus()) {
                        int numFailures = auditInfo.incrementLanguageFilterFailures();
                        if (auditInfo.getLanguageFilterKicks() >=
                                languageFilterWrapper.getKicksBeforeBan()) {
                            if (languageFilterWrapper.isResetAfterKick()) {
                                auditInfo.resetLanguageFilterFailures();
                            }
                            eventMessages.addAll(
                                    kickUser(null, user, zone, room,
                                            "Failed language filter", true,
                                            languageFilterWrapper.getBanDuration(),
                                            Room.RoomUserAuditInfo.BanReason.LanguageFilter)
                            );
                        } else if (numFailures >=
                                languageFilterWrapper.getFailuresBeforeKick()) {
                            auditInfo.incrementLanguageFilterKicks();
                            eventMessages.addAll(
                                    kickUser(null, user, zone, room,
                                            "Failed language filter",
                                            false, -1,
                                            Room.RoomUserAuditInfo.BanReason.LanguageFilter)
                            );
                        }
                    }
                }
                if (!eventMessages.isEmpty()) {
                    deliver(eventMessages);
                }
                if (!languageFilterWrapper.isDeliverOnFailure()) {
                    return false;
                }
            }
        } else {
            logger.debug("No language filter found.  [room={}]", room.getRoomName());
        }
        return true;
    }

    /**
     * Client variant. Lookup failures are answered inside getRoomInZone, so only the success
     * response is sent here.
     */
    public void getUsersInRoom(ConnectedUser user, int requestId, int zoneId, int roomId) {
        Room room =
                getRoomInZone(zoneId, roomId, user, requestId,
                        MessageType.ClientGetUsersInRoomRequest);
        if (room != null) {
            deliver(
                    eventFactory.generateGetUsersInRoomResponse(
                            requestId, room
                    ),
                    user
            );
        }
    }

    /**
     * Plugin variant. A missing zone or room yields an empty list instead of an error.
     */
    public Collection<RoomUser> getUsersInRoom(int zoneId, int roomId) {
        try {
            Room room = getRoomInZone(zoneId, roomId);
            return room.getRoomMembers();
        } catch (BaseRoomManagerException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Shared lookup that turns a missing zone or room into BaseRoomManagerException with
     * ZoneNotFound or RoomNotFound.
     */
    private Room getRoomInZone(int zoneId, int roomId)
            throws BaseRoomManagerException {
        Zone zone = getZone(zoneId);
        if (zone == null) {
            throw new BaseRoomManagerException(ErrorType.ZoneNotFound);
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            throw new BaseRoomManagerException(ErrorType.RoomNotFound);
        }
        return room;
    }

    /**
     * Client-facing wrapper. It reports the lookup error to the user under the given message type
     * and returns null, so callers only need a null check.
     */
    private Room getRoomInZone(int zoneId, int roomId, ConnectedUser user,
                               int requestId, MessageType messageType) {
        try {
            return getRoomInZone(zoneId, roomId);
        } catch (BaseRoomManagerException e) {
            deliver(
                    eventFactory.createAndLogError(
                            requestId,
                            e.getError(),
                            messageType,
                            e
                    ),
                    user
            );
            return null;
        }
    }

    /**
     * Handles a client leave. Each room plugin receives userExit. A room missing from the zone is
     * reported as RoomNotFound, because _leaveRoom returns null in that case.
     */
    public void leaveRoom(ConnectedUser user, int requestId,
                          int zoneId, int roomId) {
        logger.debug("User {} is leaving room {} in zone {}",
                user.getUserName(), roomId, zoneId);

        Zone zone = getZone(zoneId);
        if (zone == null) {
            logger.debug("No zone found");
            deliver(
                    eventFactory.generateLeaveErrorResponse(requestId,
                            ErrorType.ZoneNotFound), user);
            return;
        }
        List<DeliveryRequest> eventMessages =
                _leaveRoom(zone, roomId, user, new RoomPluginAction() {
                    @Override
                    public void perform(PluginBridge bridge) {
                        bridge.userExit(user);
                    }
                });
        if (null == eventMessages) {
            logger.debug("No room found");
            deliver(
                    eventFactory.generateLeaveErrorResponse(requestId,
                            ErrorType.RoomNotFound),
                    user);
        } else {
            deliver(eventMessages);
        }
    }

    /**
     * Removes the user from the room and builds the resulting events while holding the zone's
     * destroy lock and then the room's leave lock. Returns null when the room is not in the zone.
     * Order of work: the user's non-persistent variables are deleted, the user leaves, each plugin
     * gets the action (exit, kick or ban), then zone membership and room and zone cleanup. Events
     * are variable deletes, leave room, an optional leave zone, user list delete, an optional new
     * operator, and the room list update.
     */
    private List<DeliveryRequest> _leaveRoom(Zone zone, int roomId,
                                             ConnectedUser user, RoomPluginAction action) {
        Lock destroyLock = zone.destroyRoomLock();
        try {
            destroyLock.lock();
            Room room = zone.getRoom(roomId);
            if (room == null) {
                return null;
            }
            Lock leaveLock = room.leaveLock();
            try {
                leaveLock.lock();
                List<DeliveryRequest> eventMessages = new ArrayList<>();
                //Need to remove non-persistent variables
                eventMessages.addAll(cleanUpRoomVariables(user, room));
                room.leaveRoom(user);
                for (PluginBridge bridge : room.getPlugins()) {
                    action.perform(bridge);
                }
                // leaveZone reports whether this was the user's last room in the zone, which
                // decides whether a leave zone event is added below.
                boolean reallyGoneFromZone = zone.leaveZone(user);
                // Cleanup runs before the events are built, so the room list action below can be
                // DeleteRoom for an empty non-persistent room. performZoneCleanup may then destroy
                // the zone as well if this was its only room.
                boolean roomDestroyed = performRoomCleanup(zone, room);
                performZoneCleanup(zone);
                eventMessages.add(
                        new DeliveryRequest(
                                eventFactory.generateLeaveRoomEvent(room), user
                        )
                );
                if (reallyGoneFromZone) {
                    eventMessages.add(
                            new DeliveryRequest(
                                    eventFactory.generateLeaveZoneEvent(zone), user
                            )
                    );
                }
                eventMessages.addAll(
                        eventFactory.generateUserListUpdateEvent(
                                user, room, RoomUserUpdateAction.DeleteUser
                        )
                );
                ZoneUpdateAction zoneAction;
                if (roomDestroyed) {
                    zoneAction = ZoneUpdateAction.DeleteRoom;
                } else {
                    // When the room survives and now lacks an operator, a random remaining member
                    // is promoted and announced with OperatorGranted. A null result from
                    // assignRandomOperator sends nothing.
                    if (room.needsOperator()) {
                        RoomUser newOperator = room.assignRandomOperator();
                        if (newOperator != null) {
                            eventMessages.addAll(
                                    eventFactory.generateUserListUpdateEvent(
                                            newOperator.getUser(),
                                            room,
                                            RoomUserUpdateAction.OperatorGranted
                                    )
                            );
                        }
                    }
                    zoneAction = ZoneUpdateAction.UpdateRoom;
                }
                eventMessages.add(
                        eventFactory.generateRoomListUpdateEvent(
                                zone, room, zoneAction));
                return eventMessages;
            } finally {
                leaveLock.unlock();
            }
        } finally {
            destroyLock.unlock();
        }
    }

    /**
     * Applies a client's room detail changes when the user is the room operator or the room allows
     * non-operator updates. A field counts only when its update flag is set and its value really
     * differs, and the single update event lists just the changed fields. Nothing is sent when no
     * field changed. A denied request gets AccessDenied.
     */
    public void updateRoom(ConnectedUser user, int requestId,
                           ClientUpdateRoomDetailsRequestMessage message) {
        logger.debug("Changing room details [zone={}, room={}]",
                message.getZoneId(), message.getRoomId());

        Zone zone = getZone(message.getZoneId());
        if (zone == null) {
            deliver(
                    eventFactory.generateRoomUpdateDetailsErrorResponse(
                            requestId,
                            ErrorType.ZoneNotFound
                    ),
                    user
            );
            return;
        }
        Room room = zone.getRoom(message.getRoomId());
        if (room == null) {
            deliver(
                    eventFactory.generateRoomUpdateDetailsErrorResponse(
                            requestId,
                            ErrorType.RoomNotFound
                    ),
                    user
            );
            return;
        }

        if (room.isRoomOperator(user) || room.isNonOperatorUpdateAllowed()) {
            ClientUpdateRoomDetailsEvent updateEvent =
                    new ClientUpdateRoomDetailsEvent();
            updateEvent.setZoneId(message.getZoneId());
            updateEvent.setRoomId(message.getRoomId());
            boolean dirty = false;
            if (message.isCapacityUpdate() &&
                    message.getCapacity() != room.getRoomCapacity()) {
                logger.debug("Changing room capacity to {}",
                        message.getCapacity());

                room.setRoomCapacity(message.getCapacity());
                updateEvent.setCapacityUpdated(true);
                updateEvent.setCapacity(room.getRoomCapacity());
                dirty = true;
            }

            if (message.isPasswordUpdate() &&
                    !message.getPassword().equals(room.getPassword())) {
                logger.debug("Changing room password");

                room.setPassword(message.getPassword());
                updateEvent.setPasswordUpdated(true);
                //The password itself is not put into the event.
                dirty = true;
            }

            if (message.isDescriptionUpdate() &&
                    !message.getDescription().equals(room.getRoomDescription())) {
                logger.debug("Changing room description to {}",
                        message.getDescription());

                room.setRoomDescription(message.getDescription());
                updateEvent.setDescriptionUpdated(true);
                updateEvent.setDescription(room.getRoomDescription());
                dirty = true;
            }
            if (message.isRoomNameUpdate() &&
                    !message.getRoomName().equals(room.getRoomName())) {
                logger.debug("Changing room name to {}", message.getRoomName());

                // The rename goes through the zone, and the event takes the name read back from
                // the room afterwards.
                zone.renameRoom(room, message.getRoomName());
                updateEvent.setRoomNameUpdated(true);
                updateEvent.setRoomName(room.getRoomName());
                dirty = true;
            }

            if (message.isHiddenUpdate() &&
                    message.isHidden() != room.isHidden()) {
                logger.debug("Changing room visibility to {}",
                        message.isHidden() ? "hidden" : "visible");

                room.setHidden(message.isHidden());
                updateEvent.setHiddenUpdated(true);
                updateEvent.setHidden(room.isHidden());
                dirty = true;
            }

            if (dirty) {
                List<DeliveryRequest> eventMessages = new ArrayList<>();
                eventMessages.add(eventFactory.generateRoomUpdateEvent(zone, room,
                        updateEvent));
                // A visibility change is announced a second time as a room list change. Hiding a
                // room is sent as DeleteRoom and unhiding it as AddRoom, so room list subscribers
                // see a hidden room disappear and later reappear.
                if (updateEvent.isHiddenUpdated()) {
                    ZoneUpdateAction zoneAction;
                    if (room.isHidden()) {
                        zoneAction = ZoneUpdateAction.DeleteRoom;
                    } else {
                        zoneAction = ZoneUpdateAction.AddRoom;
                    }
                    eventMessages.add(eventFactory.generateRoomHiddenChangeEvent(
                            zone, room, zoneAction));
                }
                deliver(eventMessages);
            }
        } else {
            logger.warn("generating access denied message " +
                    "[isOperator={}]", room.isRoomOperator(user));
            deliver(eventFactory.generateRoomUpdateDetailsErrorResponse(requestId,
                    ErrorType.AccessDenied), user);
        }
    }

    /**
     * An operator grant succeeds when the requester holds CanAddOperatorsWithoutOperatorStatus, or
     * is an operator of this room and holds CanAddOperators. A null target is answered with
     * InvalidUserName before the room is looked up. The grant is broadcast as an OperatorGranted
     * user list update.
     */
    public void addOperator(ConnectedUser user,
                            ConnectedUser newOperator, int requestId, int zoneId, int roomId) {
        if (newOperator == null) {
            deliver(
                    eventFactory.generateAddRoomOperatorErrorResponse(requestId,
                            ErrorType.InvalidUserName),
                    user);
            return;
        }
        Room room = getRoomInZone(zoneId, roomId, user, requestId,
                MessageType.ClientAddRoomOperatorRequest);
        if (room == null) {
            return;
        }
        if (securityManager.isActivityAllowed(user,
                UserActivity.CanAddOperatorsWithoutOperatorStatus)
                ||
                (room.isRoomOperator(user) &&
                        securityManager.isActivityAllowed(user,
                                UserActivity.CanAddOperators))) {
            room.grantOperatorStatus(newOperator);
            deliver(eventFactory.generateUserListUpdateEvent(
                    newOperator, room, RoomUserUpdateAction.OperatorGranted));
        } else {
            deliver(eventFactory.generateAddRoomOperatorErrorResponse(requestId,
                    ErrorType.AccessDenied), user);
        }
    }

    /**
     * Mirrors addOperator with the remove permissions: CanRemoveOperatorsWithoutOperatorStatus, or
     * room operator status plus CanRemoveOperators. Success is broadcast as OperatorRevoked.
     */
    public void removeOperator(ConnectedUser user,
                               ConnectedUser operatorToRemove, int requestId, int zoneId,
                               int roomId) {
        if (operatorToRemove == null) {
            deliver(
                    // reuses the add-operator error response
                    eventFactory.generateAddRoomOperatorErrorResponse(requestId,
                            ErrorType.InvalidUserName),
                    user);
            return;
        }
        Room room = getRoomInZone(zoneId, roomId, user, requestId,
                MessageType.ClientRemoveRoomOperatorRequest);
        if (room == null) {
            return;
        }
        if (securityManager.isActivityAllowed(user,
                UserActivity.CanRemoveOperatorsWithoutOperatorStatus)
                ||
                (room.isRoomOperator(user) &&
                        securityManager.isActivityAllowed(user,
                                UserActivity.CanRemoveOperators))) {
            room.revokeOperatorStatus(operatorToRemove);
            deliver(eventFactory.generateUserListUpdateEvent(operatorToRemove, room,
                    RoomUserUpdateAction.OperatorRevoked));
        } else {
            deliver(
                    eventFactory.generateRemoveRoomOperatorErrorResponse(
                            requestId,
                            ErrorType.AccessDenied
                    ),
                    user
            );
        }
    }

    /**
     * Client wrapper. It passes on the request's name, value, lock and persistence flags, and
     * answers any lookup or variable error with a create-variable error response.
     */
    public void addVariableToRoom(ConnectedUser user, int requestId,
                                  int zoneId, int roomId,
                                  ClientCreateRoomVariableRequestMessage request) {
        try {
            addVariableToRoom(zoneId, roomId, request.getName(),
                    request.getValue(),
                    request.isLocked(), request.isPersistent(), user);
        } catch (BaseRoomManagerException e) {
            deliver(
                    eventFactory.generateCreateRoomVariableErrorResponse(requestId,
                            e.getError(),
                            e),
                    user);
        }
    }

    /**
     * Creates a room variable. A null user stands for the server or a plugin and passes the
     * permission check through isOperator. Otherwise the user must be an operator, or the room
     * must allow non-operator variable updates. A name already in use fails with
     * RoomVariableAlreadyExists before permissions are checked. Plugins that support room variable
     * events are told first, then the create event is delivered.
     */
    public void addVariableToRoom(int zoneId, int roomId, String name, EsObject value,
                                  boolean locked, boolean persistent, ConnectedUser user) throws RoomVariableException {
        try {
            Room room = getRoomInZone(zoneId, roomId);
            String userName = null;
            if (user != null) {
                userName = user.getUserName();
            }

            if (room.variableExists(name)) {
                logger.error("Room variable " + name + " already exists in " +
                        "room " + room.getRoomName());

                throw new RoomVariableException(ErrorType.RoomVariableAlreadyExists);
            } else if (isOperator(user, room) ||
                    room.isNonOperatorVariableUpdateAllowed()) {
                RoomVariable variable =
                        new RoomVariable(name, value, persistent, locked, user);
                room.addVariable(variable);
                logger.debug("Added room variable {}", variable.getName());

                Collection<PluginBridge> plugins = room.getPlugins();
                for (PluginBridge plugin : plugins) {
                    if (plugin.getPluginEngine().areRoomVariableEventsSupported()) {
                        plugin.roomVariableCreated(userName, variable);
                    }
                }

                deliver(eventFactory.generateRoomVariableCreateEvent(variable, room));
            } else {
                throw new RoomVariableException(ErrorType.AccessDenied);
            }
        } catch (RoomVariableException e) {
            throw e;
        } catch (BaseRoomManagerException e) {
            throw new RoomVariableException(e.getError());
        }
    }

    public void updateRoomVariable(ConnectedUser user, int requestId,
                                   int zoneId, int roomId,
                                   ClientUpdateRoomVariableRequestMessage request) {
        try {
            updateRoomVariable(zoneId, roomId, request.getName(),
                    request.hasValueChanged(),
                    request.getValue(),
                    request.hasLockStatusChanged(), request.isLocked(), user);
        } catch (RoomVariableException e) {
            deliver(
                    eventFactory.createAndLogError(requestId, e.getError(),
                            MessageType.ClientUpdateRoomVariableRequest, e),
                    user);
        }
    }

    /**
     * Updates a room variable's value, its lock flag, or both. A null user skips the permission
     * check, and a missing variable is ignored. A locked variable accepts only a request that
     * changes its lock status to unlocked. Example: for a locked variable with valueChanged true,
     * lockStatusChanged true and locked false, the variable ends unlocked with its old value, and
     * the event reports only the lock change.
     */
    public void updateRoomVariable(int zoneId, int roomId, String name, boolean valueChanged,
                                   EsObject value, boolean lockStatusChanged, boolean locked,
                                   ConnectedUser user) throws RoomVariableException {
        try {
            String userName = null;
            if (user != null) {
                userName = user.getUser().getUserName();
            }

            Room room = getRoomInZone(zoneId, roomId);
            if (user != null &&
                    !(isOperator(user, room) ||
                            room.isNonOperatorVariableUpdateAllowed())) {
                throw new RoomVariableException(ErrorType.AccessDenied);
            }

            RoomVariable variable = room.getRoomVariable(name);
            if (variable == null) {
                //Updating a non-existent room variable is silently ignored
                return;
            }

            if (variable.isLocked()) {
                if (!lockStatusChanged || locked) {
                    throw new RoomVariableException(ErrorType.RoomVariableLocked);
                }
                // Unlocking is the only change made to a locked variable. Plugins receive the
                // empty object as the old value, and the event carries lockStatusChanged true with
                // locked false.
                variable.setLocked(false);

                ClientRoomVariableUpdateEvent updateEvent =
                        new ClientRoomVariableUpdateEvent();
                updateEvent.setZoneId(zoneId);
                updateEvent.setRoomId(roomId);
                updateEvent.setName(name);
                updateEvent.setLockStatusChanged(true);
                updateEvent.setLocked(locked);
                updateEvent.setUpdateAction(RoomVariableUpdateAction.VariableUpdated);

                Collection<PluginBridge> plugins = room.getPlugins();
                for (PluginBridge plugin : plugins) {
                    if (plugin.getPluginEngine().areRoomVariableEventsSupported()) {
                        plugin.roomVariableUpdated(userName, variable, EsObject.emptyObject);
                    }
                }

                deliver(eventFactory.generateDeliveryRequest(room.getRoomMemberUsers(), updateEvent));
            } else {
                ClientRoomVariableUpdateEvent updateEvent =
                        new ClientRoomVariableUpdateEvent();
                EsObjectRO oldValue = variable.getValue();
                updateEvent.setZoneId(zoneId);
                updateEvent.setRoomId(roomId);
                updateEvent.setName(name);
                updateEvent.setUpdateAction(RoomVariableUpdateAction.VariableUpdated);
                // Value and lock are each compared with the current state, so a request that
                // repeats the current value and lock state produces no event and no plugin calls.
                if (valueChanged && !variable.getValue().equals(value)) {
                    variable.setValue(value);
                    updateEvent.setValueChanged(true);
                    updateEvent.setValue(value);
                }
                if (lockStatusChanged && variable.isLocked() != locked) {
                    updateEvent.setLockStatusChanged(true);
                    updateEvent.setLocked(locked);
                    variable.setLocked(locked);
                }
                if (updateEvent.isLockStatusChanged() || updateEvent.isValueChanged()) {
                    Collection<PluginBridge> plugins = room.getPlugins();
                    for (PluginBridge plugin : plugins) {
                        if (plugin.getPluginEngine().areRoomVariableEventsSupported()) {
                            // Plugins receive the previous value only when the value actually
                            // changed. For a lock-only change, the old value passed is the empty
                            // object.
                            if (!updateEvent.isValueChanged()) {
                                oldValue = EsObject.emptyObject;
                            }
                            plugin.roomVariableUpdated(userName, variable, oldValue);
                        }
                    }
                    deliver(eventFactory.generateDeliveryRequest(room.getRoomMemberUsers(),
                            updateEvent));
                }
            }
        } catch (RoomVariableException e) {
            throw e;
        } catch (BaseRoomManagerException e) {
            throw new RoomVariableException(e.getError());
        }
    }

    /**
     * Client wrapper. Variable errors, including AccessDenied and lookup failures, are answered
     * with an error for ClientDeleteRoomVariableRequest.
     */
    public void deleteRoomVariable(ConnectedUser user, int requestId,
                                   int zoneId, int roomId, String name) {
        try {
            deleteRoomVariable(user, zoneId, roomId, name);
        } catch (RoomVariableException e) {
            deliver(
                    eventFactory.createAndLogError(
                            requestId,
                            e.getError(),
                            MessageType.ClientDeleteRoomVariableRequest,
                            e
                    ),
                    user
            );
        }
    }

    /**
     * Deletes a room variable when the user (null for the server or a plugin) may update
     * variables. The variable is fetched before deletion so that plugins receive the removed
     * object. When room.deleteRoomVariable returns false, no plugin is called and no event is
     * sent.
     */
    public void deleteRoomVariable(ConnectedUser user, int zoneId, int roomId, String name) throws RoomVariableException {
        try {
            Room room = getRoomInZone(zoneId, roomId);
            String userName = null;
            if (user != null) {
                userName = user.getUserName();
            }

            if (isOperator(user, room) || room.isNonOperatorVariableUpdateAllowed()) {
                RoomVariable variable = room.getRoomVariable(name);
                if (room.deleteRoomVariable(user, name)) {
                    for (PluginBridge plugin : room.getPlugins()) {
                        if (plugin.getPluginEngine().areRoomVariableEventsSupported()) {
                            plugin.roomVariableDeleted(userName, variable);
                        }
                    }
                    deliver(
                            eventFactory.generateRoomVariableDeleteEvent(
                                    name,
                                    room
                            )
                    );
                }
            } else {
                throw new RoomVariableException(ErrorType.AccessDenied);
            }
        } catch (RoomVariableException e) {
            throw e;
        } catch (BaseRoomManagerException e) {
            throw new RoomVariableException(e.getError());
        }
    }

    /**
     * Be wary of using this API function
     */
    public boolean evictAllUsersAndDestroyRoom(int zoneId, int roomId) {
        // A missing zone or room counts as success, since there is nothing left to destroy. The
        // persistent flag is cleared first so that performRoomCleanup destroys the room once it is
        // empty, even if it was created as persistent.
        Zone zone = getZone(zoneId);
        if (zone == null) {
            logger.debug("Unable to find zone for id {}", zoneId);
            return true;
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            logger.debug("Unable to find room for id {}", roomId);
            return true;
        }
        room.setPersistent(false);
        return evictAllUsersAndDestroyRoom(zone, room, 0);
    }

    /**
     * Kicks every member in a snapshot of the member list, delivers the evictions, and tries to
     * destroy the room. If the room is not destroyed, for instance because a user joined in the
     * meantime, it repeats. retryCnt starts at 0 and the method gives up with false once it
     * exceeds 5, so there are at most six passes.
     */
    private boolean evictAllUsersAndDestroyRoom(Zone zone, Room room,
                                                int retryCnt) {
        if (retryCnt > 5) {
            return false;
        }
        Collection<DeliveryRequest> eventMessages = new ArrayList<>();
        // The members are copied because each kick removes a user from the room while this loop
        // runs.
        Collection<RoomUser> roomMembers =
                new ArrayList<>(room.getRoomMembers());
        for (RoomUser user : roomMembers) {
            logger.debug("Evicting user {}", user.getUserName());
            eventMessages.addAll(
                    kickUser(null, user.getUser(), zone, room,
                            "Room Destroyed by Server", false, -1, null)
            );
        }

        deliver(eventMessages);
        if (!performRoomCleanup(zone, room)) {
            retryCnt++;
            return evictAllUsersAndDestroyRoom(zone, room, retryCnt);
        }
        performZoneCleanup(zone);
        logger.debug("All users evicted from room");
        return true;
    }

    /**
     * Evicts a single user from the room.
     *
     * @param evicter The user performing the evict.  If null, no
     * error responses will be generated.
     */
    public void evictUser(ConnectedUser evicter,
                          ConnectedUser evictee, int requestId,
                          ClientEvictUserFromRoomRequestMessage request) {
        // Kicks or bans a user on request. With a non-null evicter, lookup failures and missing
        // permissions are reported to the evicter. With a null evicter, no permission check runs
        // and errors are dropped. A ban needs CanBanUsersWithoutOperatorStatus, or room operator
        // status plus CanBanUser. A kick uses the matching kick permissions.
        if (evictee == null) {
            if (evicter != null) {
                deliver(
                        eventFactory.generateEvictUserErrorResponse(
                                requestId,
                                ErrorType.InvalidUserName
                        ),
                        evicter
                );
            }
            return;
        }
        Zone zone = getZone(request.getZoneId());
        if (zone == null) {
            if (evicter != null) {
                deliver(
                        eventFactory.generateEvictUserErrorResponse(
                                requestId,
                                ErrorType.ZoneNotFound
                        ),
                        evicter
                );
            }
            return;
        }
        Room room = zone.getRoom(request.getRoomId());
        if (room == null) {
            if (evicter != null) {
                deliver(
                        eventFactory.generateEvictUserErrorResponse(
                                requestId,
                                ErrorType.RoomNotFound
                        ),
                        evicter
                );
            }
            return;
        }
        if (evicter != null) {
            boolean accessDenied = true;

            if (request.isBan()) {
                if (securityManager.isActivityAllowed(evicter,
                        UserActivity.CanBanUsersWithoutOperatorStatus) ||
                        (isOperator(evicter, room) &&
                                securityManager
                                        .isActivityAllowed(evicter,
                                                UserActivity.CanBanUser))) {
                    accessDenied = false;
                }

            } else {
                if (securityManager.isActivityAllowed(evicter,
                        UserActivity.CanKickUsersWithoutOperatorStatus) ||
                        (isOperator(evicter, room) &&
                                securityManager
                                        .isActivityAllowed(evicter,
                                                UserActivity.CanKickUser))) {
                    accessDenied = false;
                }
            }

            if (accessDenied) {
                deliver(
                        eventFactory.generateEvictUserErrorResponse(
                                requestId,
                                ErrorType.AccessDenied
                        ),
                        evicter
                );
                return;
            }
        }
        // OperatorBan is passed for plain kicks as well. kickUser reads the reason only when
        // adding to the ban list, which happens only for bans.
        deliver(
                kickUser(evicter, evictee, zone, room, request.getReason(),
                        request.isBan(), request.getDuration(),
                        RoomUserAuditInfo.BanReason.OperatorBan)
        );
    }

    /**
     * A null user counts as an operator, which is how server and plugin calls pass the variable
     * and eviction permission checks.
     */
    private static boolean isOperator(ConnectedUser user, Room room) {
        return null == user || room.isRoomOperator(user);
    }

    /**
     * Records the ban first when one is requested, then runs the shared leave sequence with a
     * plugin action that reports either the ban with its duration or the kick to every room
     * plugin. The eviction event is inserted at position 0, so it comes before all leave events in
     * the returned list. If the room has already left the zone, _leaveRoom returns null and only
     * the eviction event is returned.
     */
    private Collection<DeliveryRequest> kickUser(ConnectedUser evicter,
                                                 final ConnectedUser evictedUser, Zone zone, Room room, final String reason,
                                                 boolean isBan, final int banDuration,
                                                 RoomUserAuditInfo.BanReason banReason) {
        final RoomPluginAction action;
        if (isBan) {
            room.addToBanList(evictedUser, banDuration, banReason);
            action = new RoomPluginAction() {
                @Override
                public void perform(PluginBridge plugin) {
                    plugin.userBanned(evictedUser, reason, banDuration);
                }
            };
        } else {
            action = new RoomPluginAction() {
                @Override
                public void perform(PluginBridge plugin) {
                    plugin.userKicked(evictedUser, reason);
                }
            };
        }

        List<DeliveryRequest> eventMessages =
                _leaveRoom(zone, room.getRoomId(), evictedUser, action);
        if (null == eventMessages) {
            eventMessages = new ArrayList<>();
        }
        eventMessages.add(0,
                eventFactory.generateUserEvictedEvent(evicter, evictedUser,
                        room, reason, isBan, banDuration));
        return eventMessages;
    }

    /**
     * Routes a client's request to a named plugin of the room, passing along the request id.
     * Nothing is delivered here on success. A missing zone, room or plugin each gets its own
     * error.
     */
    public void pluginExecute(int zoneId, int roomId, ConnectedUser user, int requestId,
                              String name, EsObject parameters) {
        Zone zone = getZone(zoneId);
        if (zone == null) {
            deliver(
                    eventFactory.generatePluginInvokeErrorResponse(requestId,
                            ErrorType.ZoneNotFound), user);
            return;
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            deliver(
                    eventFactory.generatePluginInvokeErrorResponse(requestId,
                            ErrorType.RoomNotFound), user);
            return;
        }
        PluginBridge plugin = room.getPlugin(name);
        if (plugin == null) {
            deliver(
                    eventFactory.generatePluginInvokeErrorResponse(requestId,
                            ErrorType.PluginNotFound), user);
            return;
        }
        plugin.pluginRequest(requestId, user, parameters);
    }

    /**
     * Returns null when the zone, the room or the named plugin is missing, without saying which.
     */
    public PluginBridge findPlugin(int zoneId, int roomId, String name) {
        Zone zone = getZone(zoneId);
        if (zone == null) {
            return null;
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            return null;
        }
        return room.getPlugin(name);
    }

    /**
     * Server-level variant: there is no origin room, and both origin ids are -1.
     */
    public void sendPluginMessageToZone(String pluginName, int zoneId, EsObjectRO variables)
            throws PluginMessageException {
        sendPluginMessageToZone(false, -1, -1, pluginName, zoneId, variables);
    }

    /**
     * Sends the plugin message to every room in the zone, one delivery per room. A failure for one
     * room, such as a missing origin room, throws. Later rooms then do not get the message, while
     * earlier ones have already received it.
     */
    public void sendPluginMessageToZone(boolean roomLevelPlugin,
                                        int originZoneId, int originRoomId, String pluginName, int zoneId,
                                        EsObjectRO variables)
            throws PluginMessageException {
        Zone zone = getZone(zoneId);
        if (zone == null) {
            throw new PluginMessageException(zoneId, ErrorType.ZoneNotFound);
        }


        Collection<Room> rooms = zone.getRooms();
        for (Room room : rooms) {
            sendPluginMessageToRoom(roomLevelPlugin, originZoneId, originRoomId,
                    pluginName, zoneId, room.getRoomId(), variables);
        }
    }

    public void sendPluginMessageToRooms(String pluginName,
                                         Map<Integer, Collection<Integer>> zoneRoomCombos, EsObject variables)
            throws PluginMessageException {
        sendPluginMessageToRooms(false, -1, -1, pluginName, zoneRoomCombos,
                variables);
    }

    /**
     * Walks the zone-to-room-ids map and sends to each pair in map order. The first missing zone
     * or room throws PluginMessageException, and messages already sent for earlier pairs stay
     * sent.
     */
    public void sendPluginMessageToRooms(boolean roomLevelPlugin,
                                         int originZoneId, int originRoomId, String pluginName,
                                         Map<Integer, Collection<Integer>> zoneRoomCombos, EsObject variables)
            throws PluginMessageException {
        for (Map.Entry<Integer, Collection<Integer>> entry : zoneRoomCombos.entrySet()) {
            int zoneId = entry.getKey();
            for (int roomId : entry.getValue()) {
                sendPluginMessageToRoom(roomLevelPlugin, originZoneId,
                        originRoomId, pluginName, zoneId, roomId, variables);
            }
        }
    }

    public void sendPluginMessageToRoom(String pluginName, int zoneId, int roomId, EsObjectRO variables)
            throws PluginMessageException {
        sendPluginMessageToRoom(false, -1, -1, pluginName, zoneId, roomId,
                variables);
    }

    /**
     * When roomLevelPlugin is true, the origin room must exist and is passed into the plugin
     * message event. Otherwise origin stays null and the origin ids are not read. The origin is
     * checked before the target.
     */
    public void sendPluginMessageToRoom(boolean roomLevelPlugin,
                                        int originZoneId, int originRoomId, String pluginName, int zoneId,
                                        int roomId, EsObjectRO variables)
            throws PluginMessageException {
        Room origin = null;
        if (roomLevelPlugin) {
            Zone zone = getZone(originZoneId);
            if (zone == null) {
                throw new PluginMessageException(zoneId, roomId, ErrorType.ZoneNotFound);
            }
            origin = zone.getRoom(originRoomId);
            if (origin == null) {
                throw new PluginMessageException(zoneId, roomId, ErrorType.RoomNotFound);
            }
        }
        Zone zone = getZone(zoneId);
        if (zone == null) {
            throw new PluginMessageException(zoneId, roomId, ErrorType.ZoneNotFound);
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            throw new PluginMessageException(zoneId, roomId, ErrorType.RoomNotFound);
        }
        // Sent immediately, so for multi-room callers each room's message is out before the next
        // target is checked.
        gateways.processDeliveryRequest(
                eventFactory.generatePluginMessageEvent(origin, pluginName, room, variables));
    }

    /**
     * All outgoing traffic goes through the gateways, in one of three forms: a batch of delivery
     * requests, a single request, or a single message sent to one user.
     */
    private void deliver(Collection<DeliveryRequest> requests) {
        gateways.processDeliveryRequests(requests);
    }

    private void deliver(DeliveryRequest request) {
        gateways.processDeliveryRequest(request);
    }

    private void deliver(Message message, ConnectedUser user) {
        gateways.sendMessageToUser(message, user);
    }

    /**
     * Returns the zone with the given id.  If null, the zone wasn't found.
     * Otherwise, you should be good.
     *
     * @return Might return null.
     */
    public Zone getZone(int zoneId) {
        return zones.get(zoneId);
    }

    /**
     * Returns a live view of the zones.
     *
     * @return Still might be empty.
     */
    public Collection<Zone> getZoneList() {
        // The values view of the backing concurrent map, so zones created or destroyed later show
        // up in it.
        return zones.values();
    }

    /**
     * Returns the rooms in the zone represented by the passed-in
     * {@code zoneId}.  If the zone does not exist, then null will be
     * returned.
     *
     * @return Still might be empty.  Might also be null.
     */
    public Collection<Room> getRoomsByZoneId(int zoneId) {
        // Unlike getRoomsByZoneName, a missing zone gives null rather than an empty collection.
        Zone zone = getZone(zoneId);
        if (zone == null) {
            return null;
        }
        return zone.getRooms();
    }

    /**
     * Returns a copy of the list of rooms in the named zone.  The returned
     * collection will not be reflected by future operations in the manager.
     * If not enforcing zone name uniqueness, all rooms for zones with the
     * same name will be returned.
     *
     * @return Still might be empty.
     */
    public Collection<Room> getRoomsByZoneName(String zoneName) {
        // Collects the rooms of every matching zone into a new list. A zone destroyed between the
        // name lookup and getRoomsByZoneId is skipped.
        List<Room> results = new ArrayList<>();
        List<Integer> zones = getZonesByName(zoneName);
        for (int zoneId : zones) {
            Collection<Room> collection = getRoomsByZoneId(zoneId);
            if (collection != null) {
                results.addAll(collection);
            }
        }
        return results;
    }

    /**
     * @return A {@link java.util.List} containing the zone ids for the zones
     * having the provided name.  If enforcing uniqueness, the list will only
     * have zero or one member.
     */
    public List<Integer> getZonesByName(String name) {
        // With uniqueness, the lookup is a single map read. Without it, every zone is scanned and
        // compared with equals, so the cost grows with the number of zones and the ids follow the
        // map's iteration order.
        if (enforceNameUniqueness) {
            Zone zone = zonesByName.get(name);
            return null == zone ? Collections.<Integer>emptyList() :
                    Collections.singletonList(zone.getZoneId());
        } else {
            List<Integer> ids = new ArrayList<>();
            for (Zone zone : zones.values()) {
                if (zone.getZoneName().equals(name)) {
                    ids.add(zone.getZoneId());
                }
            }
            return ids;
        }
    }

    /**
     * Called when a room should be cleaned up.
     *
     * @return Returns true if the room was destroyed.
     */
    private boolean performRoomCleanup(Zone zone, Room room) {
        // A room is destroyed only when it has no members and is not persistent. Destroying it
        // also removes the game registered for this zone and room id. Every other case, including
        // a null room, returns false.
        if (room != null) {
            if (room.getRoomMemberCount() == 0 && !room.isPersistent()) {
                logger.debug("Cleaning up room " +
                        "[roomName={},roomId={}]", room.getRoomName(),
                        room.getRoomId());
                zone.destroyRoom(room.getRoomId());
                gameManager.removeGame(zone.getZoneId(), room.getRoomId());
                return true;
            }
            logger.debug("Room cleanup performed [roomName={}, " +
                    "roomPersistence={}]", room.getRoomName(), room.isPersistent());
        }
        return false;
    }

    /**
     * Destroys the zone if it has no rooms left.
     *
     * @return Returns true if the zone was destroyed.
     */
    private boolean performZoneCleanup(Zone zone) {
        // Destroys the zone once it holds no rooms. Callers also run this after a room survived
        // cleanup; the zone then stays, because it still holds that room.
        logger.debug("Cleaning up zone [zoneName={},zoneId={}",
                zone.getZoneName(), zone.getZoneId());
        if (zone.getRoomCount() == 0) {
            destroyZone(zone.getZoneId());
            return true;
        }
        return false;
    }

    /**
     * Sends a SendingVideoStream user list update to each room the user has joined.
     * userStoppingVideoStream does the same with StoppingVideoStream.
     */
    public void userPublishingVideoStream(ConnectedUser user) {
        for (Room room : user.getJoinedRooms()) {
            deliver(
                    eventFactory.generateUserListUpdateEvent(
                            user, room, RoomUserUpdateAction
                                    .SendingVideoStream
                    )
            );
        }
    }

    public void userStoppingVideoStream(ConnectedUser user) {
        for (Room room : user.getJoinedRooms()) {
            deliver(
                    eventFactory.generateUserListUpdateEvent(
                            user, room, RoomUserUpdateAction.StoppingVideoStream)
            );
        }
    }

    private void destroyZone(int zoneId) {
        logger.debug("Destroying zone {}", zoneId);
        // Removing the zone from the id map first makes the re-checks under the creation lock in
        // doCreateAndJoinRoom and createLockedRoom see the zone as gone. The id goes back to the
        // pool only when this call actually removed the zone, so a repeated destroy of the same id
        // does not reclaim it twice.
        Zone zone = zones.remove(zoneId);
        if (null != zone) {
            //This is a conditional removal, because if some other thread
            //(potentially the user that is trying to create a new room and
            //new zone) claims the name first, we want to keep that name
            zonesByName.remove(zone.getZoneName(), zone);
            reclaimZoneId(zoneId);
        }
    }

    /**
     * Turns the names returned by room.removeNonPersistentRoomVariables into one variable delete
     * event each. No names gives an empty list.
     */
    private Collection<DeliveryRequest> cleanUpRoomVariables(ConnectedUser user, Room room) {
        Collection<DeliveryRequest> eventMessages = new ArrayList<>();
        Collection<String> nonPersistentVariableNames = room.removeNonPersistentRoomVariables(user);
        for (String name : nonPersistentVariableNames) {
            eventMessages.add(eventFactory.generateRoomVariableDeleteEvent(name, room));
        }
        return eventMessages;
    }

    /**
     * Subscriptions are split by scope. User list, room variable, user variable and video events
     * are registered on the room; room list and room attribute updates are registered on the zone.
     */
    private void registerForUpdates(ConnectedUser user,
                                    Zone zone,
                                    Room room,
                                    boolean receivingRoomListUpdates,
                                    boolean receivingUserListUpdates,
                                    boolean receivingRoomVariableUpdates,
                                    boolean receivingUserVariableUpdates,
                                    boolean receivingVideoEvents,
                                    boolean receivingRoomAttributeUpdates) {
        if (receivingUserListUpdates) {
            room.registerForUserListUpdates(user);
        }
        if (receivingRoomListUpdates) {
            zone.registerForRoomListUpdates(user);
        }

        if (receivingRoomAttributeUpdates) {
            zone.registerForRoomAttributeUpdates(user);
        }

        if (receivingRoomVariableUpdates) {
            room.registerForRoomVariableUpdates(user);
        }
        if (receivingUserVariableUpdates) {
            room.registerForUserVariableUpdates(user);
        }
        if (receivingVideoEvents) {
            room.registerForReceivingVideoEvents(user);
        }
    }

    private int allocateZoneId() {
        // poll does not block, so an empty pool yields -1 at once, which createZone turns into
        // ZoneAllocationFailure.
        Integer zoneId = availableZoneIds.poll();
        return null == zoneId ? -1 : zoneId;
    }

    private void reclaimZoneId(int zoneId) {
        // offer on the bounded queue returns false instead of blocking when the queue is already
        // full.
        availableZoneIds.offer(zoneId);
    }

    /**
     * Calls userEnter on each room plugin in order. OkAndStop ends the chain with success, Fail
     * ends it with failure, and anything else continues. On failure, every plugin that accepted
     * the user earlier gets userExit in reverse order, but the failing plugin does not. Example:
     * plugins A, B and C where A and B accept and C fails; C stops the chain, then B.userExit and
     * A.userExit run, and the join is refused.
     */
    private boolean notifyPluginsOfUserEnter(ConnectedUser user,
                                             Room room,
                                             UserEnterContext context) {
        boolean successfulJoin = true;

        Collection<PluginBridge> plugins = room.getPlugins();
        List<PluginBridge> successfulPlugins =
                new ArrayList<PluginBridge>(plugins.size());
        for (PluginBridge pluginBridge : plugins) {
            ChainAction results = pluginBridge.userEnter(user, context);
            if (results == ChainAction.Fail) {
                successfulJoin = false;
                break;
            }
            if (results == ChainAction.OkAndStop) {
                break;
            }
            successfulPlugins.add(pluginBridge);
        }

        //Someone said we can't do this....back off....
        if (!successfulJoin) {
            for (int i = successfulPlugins.size() - 1; i >= 0; i--) {
                PluginBridge pluginBridge = successfulPlugins.get(i);
                pluginBridge.userExit(user);
            }
        }
        return successfulJoin;
    }

    /**
     * FIXME: The room has to be unlocked by the caller; not a good situation
     *
     * @param request Represents the room that should be created.
     * @param eventMessages If null, then these won't be delivered.
     * @param gameId Game ID assigned to the room, or -1 if no game is
     * involved.
     */
    private Room createLockedRoom(CreateRoomRequest request,
                                Collection<DeliveryRequest> eventMessages, int gameId) throws CreateRoomException {
        // Builds the room from a normalized request while holding the zone's room creation lock.
        // Filters are resolved before the room is created, so an unknown or invalid filter fails
        // the whole creation with the filter's error and leaves the zone without a new room. The
        // room comes back with its join lock held, and every caller releases that lock.
        Zone zone = getZone(request.getZoneId());
        if (zone == null) {
            throw new CreateRoomException("Zone not found: " +
                    request.getZoneId(), ErrorType.ZoneNotFound);
        }
        //Obtain creation lock, guarantee that the room will be added to the
        //zone.
        Lock roomLock = zone.createRoomLock();
        try {
            roomLock.lock();

            //Check if a zone destruction is queued
            if (getZone(request.getZoneId()) == null) {
                throw new CreateRoomException(ErrorType.ZoneNotFound);
            }

            //If a requested filter can't be obtained, the room is not
            //created.
            LanguageFilterWrapper languageFilterWrapper = null;
            // Each filter has three cases. Not used gives null. Used with a name builds a
            // configured wrapper through the manager. Used without a name takes the manager's
            // default, which for the language filter is the public message default.
            if (request.isUsingLanguageFilter()) {
                if (request.isLanguageFilterSpecified()) {
                    try {
                        languageFilterWrapper = languageFilterManager
                                .getFilterWrapper(
                                        request.getLanguageFilterName(),
                                        request.isLanguageFilterDeliverOnFailure(),
                                        request.getLanguageFilterFailuresBeforeKick(),
                                        request.getLanguageFilterKicksBeforeBan(),
                                        request.getLanguageFilterBanDuration(),
                                        request.isLanguageFilterResetAfterKick()
                                );
                    } catch (CreateLanguageFilterException e) {
                        throw new CreateRoomException(e.getError());
                    }
                } else {
                    languageFilterWrapper =
                            languageFilterManager.getDefaultFilter(LanguageFilterEntityType.PublicMessages);
                }
            }

            FloodingFilterWrapper floodingFilterWrapper = null;
            if (request.isUsingFloodingFilter()) {
                if (request.isFloodingFilterSpecified()) {
                    try {
                        floodingFilterWrapper =
                                floodingFilterManager.getFilterWrapper(
                                        request.getFloodingFilterName(),
                                        request.getFloodingFilterFailuresBeforeKick(),
                                        request.getFloodingFilterKicksBeforeBan(),
                                        request.getFloodingFilterBanDuration(),
                                        request.isFloodingFilterResetAfterKick()
                                );
                    } catch (CreateFloodingFilterException e) {
                        throw new CreateRoomException(e.getError());
                    }
                } else {
                    floodingFilterWrapper =
                            floodingFilterManager.getDefaultFilter();
                }
            }


            Room room = zone.createRoom(request.getRoomName(),
                    request.getRoomDescription(), request.getCapacity(),
                    request.getPassword(),
                    request.isPersistent(), request.isHidden(),
                    request.isNonOperatorUpdateAllowed(),
                    request.isNonOperatorVariableUpdateAllowed(),
                    extensionManager,
                    request.getPlugins(), languageFilterWrapper,
                    floodingFilterWrapper,
                    request.isJoinExistingRoom(),
                    gameId);

            // Initial variables from the request are added straight to the room, without the
            // permission check or plugin notifications that addVariableToRoom performs.
            if (request.getVariables() != null) {
                for (RoomVariable variable : request.getVariables()) {
                    room.addVariable(variable);
                }
            }
            //Queue the room list update announcing the new room
            if (eventMessages != null) {
                eventMessages.add(
                        eventFactory.generateRoomListUpdateEvent(zone, room,
                                ZoneUpdateAction.AddRoom)
                );
            }
            return room;
        } finally {
            roomLock.unlock();
        }
    }

    /**
     * Callback that _leaveRoom uses to tell each room plugin how the user left: userExit for a
     * leave, userKicked or userBanned for evictions.
     */
    private static interface RoomPluginAction {
        public void perform(PluginBridge bridge);
    }

    /**
     * Normalized room creation parameters, built from either a client request
     * or a plugin's room configuration.
     */
    private class CreateRoomRequest {
        /**
         * Fields are package-private and read through the getters in createLockedRoom.
         * doCreateAndJoinRoom overwrites zoneId after construction with the resolved zone id.
         */
        int zoneId;
        String zoneName;
        String roomName;
        String roomDescription;
        int capacity;
        String password;
        boolean persistent;
        boolean hidden;
        boolean nonOperatorUpdateAllowed;
        boolean nonOperatorVariableUpdateAllowed;
        Collection<PluginListEntry> plugins;
        Collection<RoomVariable> variables;

        boolean usingLanguageFilter;
        boolean languageFilterSpecified;
        String languageFilterName;
        boolean languageFilterDeliverOnFailure;
        int languageFilterFailuresBeforeKick;
        int languageFilterKicksBeforeBan;
        int languageFilterBanDuration;
        boolean languageFilterResetAfterKick;

        boolean usingFloodingFilter;
        boolean floodingFilterSpecified;
        String floodingFilterName;
        int floodingFilterFailuresBeforeKick;
        int floodingFilterKicksBeforeBan;
        int floodingFilterBanDuration;
        boolean floodingFilterResetAfterKick;

        boolean joinExistingRoom;

        /**
         * joinExistingRoom is taken from the client's create-or-join flag here, while the plugin
         * constructor receives it as an argument.
         */
        private CreateRoomRequest(ClientCreateRoomRequestMessage requestMessage) {
            this.zoneId = requestMessage.getZoneId();
            this.zoneName = requestMessage.getZoneName();
            this.roomName = requestMessage.getRoomName();
            this.roomDescription = requestMessage.getRoomDescription();
            this.capacity = requestMessage.getCapacity();
            this.password = requestMessage.getPassword();
            this.persistent = requestMessage.isPersistent();
            this.hidden = requestMessage.isHidden();
            this.nonOperatorUpdateAllowed = requestMessage.isNonOperatorUpdateAllowed();
            this.nonOperatorVariableUpdateAllowed = requestMessage.isNonOperatorVariableUpdateAllowed();
            this.plugins = requestMessage.getPlugins();
            this.variables = requestMessage.getVariables();

            this.usingLanguageFilter = requestMessage.isUsingLanguageFilter();
            this.languageFilterSpecified = requestMessage.isLanguageFilterSpecified();
            this.languageFilterName = requestMessage.getLanguageFilterName();
            this.languageFilterDeliverOnFailure = requestMessage.isLanguageFilterDeliverMessageOnFailure();
            this.languageFilterFailuresBeforeKick = requestMessage.getLanguageFilterFailuresBeforeKick();
            this.languageFilterKicksBeforeBan = requestMessage.getLanguageFilterKicksBeforeBan();
            this.languageFilterBanDuration = requestMessage.getLanguageFilterBanDuration();
            this.languageFilterResetAfterKick = requestMessage.isLanguageFilterResetAfterKick();

            this.usingFloodingFilter = requestMessage.isUsingFloodingFilter();
            this.floodingFilterSpecified = requestMessage.isFloodingFilterSpecified();
            this.floodingFilterName = requestMessage.getFloodingFilterName();
            this.floodingFilterFailuresBeforeKick = requestMessage.getFloodingFilterFailuresBeforeKick();
            this.floodingFilterKicksBeforeBan = requestMessage.getFloodingFilterKicksBeforeBan();
            this.floodingFilterBanDuration = requestMessage.getFloodingFilterBanDuration();
            this.floodingFilterResetAfterKick = requestMessage.isFloodingFilterResetAfterKick();

            this.joinExistingRoom = requestMessage.isCreateOrJoinRoom();
        }

        /**
         * zoneName stays null in this constructor, so only zoneId identifies the target zone. The
         * plugin list arrives already converted to PluginListEntry objects.
         */
        private CreateRoomRequest(int zoneId, RoomConfiguration roomConfig,
                                  Collection<PluginListEntry> plugins,
                                  boolean joinExistingRoom) {
            this.zoneId = zoneId;
            this.roomName = roomConfig.getName();
            this.roomDescription = roomConfig.getDescription();
            this.capacity = roomConfig.getCapacity();
            this.password = roomConfig.getPassword();
            this.persistent = roomConfig.isPersistent();
            this.hidden = roomConfig.isHidden();
            this.nonOperatorUpdateAllowed =
                    roomConfig.isNonOperatorUpdateAllowed();
            this.nonOperatorVariableUpdateAllowed =
                    roomConfig.isNonOperatorVariableUpdateAllowed();
            this.plugins = plugins;
            this.variables = roomConfig.getVariables();
            this.joinExistingRoom = joinExistingRoom;

            this.usingLanguageFilter = roomConfig.isUsingLanguageFilter();
            this.languageFilterSpecified =
                    roomConfig.isLanguageFilterSpecified();
            this.languageFilterName = roomConfig.getLanguageFilterName();
            this.languageFilterDeliverOnFailure =
                    roomConfig.isLanguageFilterDeliverMessageOnFailure();
            this.languageFilterFailuresBeforeKick =
                    roomConfig.getLanguageFilterFailuresBeforeKick();
            this.languageFilterKicksBeforeBan =
                    roomConfig.getLanguageFilterKicksBeforeBan();
            this.languageFilterBanDuration =
                    roomConfig.getLanguageFilterBanDuration();
            this.languageFilterResetAfterKick =
                    roomConfig.isLanguageFilterResetAfterKick();

            this.usingFloodingFilter = roomConfig.isUsingFloodingFilter();
            this.floodingFilterSpecified =
                    roomConfig.isFloodingFilterSpecified();
            this.floodingFilterName = roomConfig.getFloodingFilterName();
            this.floodingFilterFailuresBeforeKick =
                    roomConfig.getFloodingFilterFailuresBeforeKick();
            this.floodingFilterKicksBeforeBan =
                    roomConfig.getFloodingFilterKicksBeforeBan();
            this.floodingFilterBanDuration =
                    roomConfig.getFloodingFilterBanDuration();
            this.floodingFilterResetAfterKick =
                    roomConfig.isFloodingFilterResetAfterKick();
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }

        public int getFloodingFilterBanDuration() {
            return floodingFilterBanDuration;
        }

        public void setFloodingFilterBanDuration(int floodingFilterBanDuration) {
            this.floodingFilterBanDuration = floodingFilterBanDuration;
        }

        public int getFloodingFilterFailuresBeforeKick() {
            return floodingFilterFailuresBeforeKick;
        }

        public void setFloodingFilterFailuresBeforeKick(
                int floodingFilterFailuresBeforeKick) {
            this.floodingFilterFailuresBeforeKick
                    = floodingFilterFailuresBeforeKick;
        }

        public int getFloodingFilterKicksBeforeBan() {
            return floodingFilterKicksBeforeBan;
        }

        public void setFloodingFilterKicksBeforeBan(
                int floodingFilterKicksBeforeBan) {
            this.floodingFilterKicksBeforeBan = floodingFilterKicksBeforeBan;
        }

        public String getFloodingFilterName() {
            return floodingFilterName;
        }

        public void setFloodingFilterName(String floodingFilterName) {
            this.floodingFilterName = floodingFilterName;
        }

        public boolean isFloodingFilterResetAfterKick() {
            return floodingFilterResetAfterKick;
        }

        public void setFloodingFilterResetAfterKick(
                boolean floodingFilterResetAfterKick) {
            this.floodingFilterResetAfterKick = floodingFilterResetAfterKick;
        }

        public boolean isFloodingFilterSpecified() {
            return floodingFilterSpecified;
        }

        public void setFloodingFilterSpecified(boolean floodingFilterSpecified) {
            this.floodingFilterSpecified = floodingFilterSpecified;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isJoinExistingRoom() {
            return joinExistingRoom;
        }

        public void setJoinExistingRoom(boolean joinExistingRoom) {
            this.joinExistingRoom = joinExistingRoom;
        }

        public int getLanguageFilterBanDuration() {
            return languageFilterBanDuration;
        }

        public void setLanguageFilterBanDuration(int languageFilterBanDuration) {
            this.languageFilterBanDuration = languageFilterBanDuration;
        }

        public boolean isLanguageFilterDeliverOnFailure() {
            return languageFilterDeliverOnFailure;
        }

        public void setLanguageFilterDeliverOnFailure(
                boolean languageFilterDeliverOnFailure) {
            this.languageFilterDeliverOnFailure
                    = languageFilterDeliverOnFailure;
        }

        public int getLanguageFilterFailuresBeforeKick() {
            return languageFilterFailuresBeforeKick;
        }

        public void setLanguageFilterFailuresBeforeKick(
                int languageFilterFailuresBeforeKick) {
            this.languageFilterFailuresBeforeKick
                    = languageFilterFailuresBeforeKick;
        }

        public int getLanguageFilterKicksBeforeBan() {
            return languageFilterKicksBeforeBan;
        }

        public void setLanguageFilterKicksBeforeBan(
                int languageFilterKicksBeforeBan) {
            this.languageFilterKicksBeforeBan = languageFilterKicksBeforeBan;
        }

        public String getLanguageFilterName() {
            return languageFilterName;
        }

        public void setLanguageFilterName(String languageFilterName) {
            this.languageFilterName = languageFilterName;
        }

        public boolean isLanguageFilterResetAfterKick() {
            return languageFilterResetAfterKick;
        }

        public void setLanguageFilterResetAfterKick(
                boolean languageFilterResetAfterKick) {
            this.languageFilterResetAfterKick = languageFilterResetAfterKick;
        }

        public boolean isLanguageFilterSpecified() {
            return languageFilterSpecified;
        }

        public void setLanguageFilterSpecified(
                boolean languageFilterSpecified) {
            this.languageFilterSpecified = languageFilterSpecified;
        }

        public boolean isNonOperatorUpdateAllowed() {
            return nonOperatorUpdateAllowed;
        }

        public void setNonOperatorUpdateAllowed(
                boolean nonOperatorUpdateAllowed) {
            this.nonOperatorUpdateAllowed = nonOperatorUpdateAllowed;
        }

        public boolean isNonOperatorVariableUpdateAllowed() {
            return nonOperatorVariableUpdateAllowed;
        }

        public void setNonOperatorVariableUpdateAllowed(
                boolean nonOperatorVariableUpdateAllowed) {
            this.nonOperatorVariableUpdateAllowed
                    = nonOperatorVariableUpdateAllowed;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public boolean isPersistent() {
            return persistent;
        }

        public void setPersistent(boolean persistent) {
            this.persistent = persistent;
        }

        public Collection<PluginListEntry> getPlugins() {
            return plugins;
        }

        public void setPlugins(Collection<PluginListEntry> plugins) {
            this.plugins = plugins;
        }

        public String getRoomDescription() {
            return roomDescription;
        }

        public void setRoomDescription(String roomDescription) {
            this.roomDescription = roomDescription;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public boolean isUsingFloodingFilter() {
            return usingFloodingFilter;
        }

        public void setUsingFloodingFilter(boolean usingFloodingFilter) {
            this.usingFloodingFilter = usingFloodingFilter;
        }

        public boolean isUsingLanguageFilter() {
            return usingLanguageFilter;
        }

        public void setUsingLanguageFilter(boolean usingLanguageFilter) {
            this.usingLanguageFilter = usingLanguageFilter;
        }

        public Collection<RoomVariable> getVariables() {
            return variables;
        }

        public void setVariables(Collection<RoomVariable> variables) {
            this.variables = variables;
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

    /**
     * True if any zone with this name holds a room whose name equals roomName exactly. Without
     * uniqueness, every same-named zone is searched.
     */
    public boolean doesZoneAndRoomExist(String zoneName, String roomName) {
        Collection<Integer> zoneIds = getZonesByName(zoneName);
        for (int zoneId : zoneIds) {
            Collection<Room> rooms = getRoomsByZoneId(zoneId);
            if (rooms != null) {
                for (Room room : rooms) {
                    if (room.getRoomName().equals(roomName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //The following calls are made from plugins and return RoomResponse
    //objects describing the outcome, including any errors.
    public RoomResponse createRoomInNamedZone(String zoneName,
                                              boolean joinExistingZone, RoomConfiguration roomConfig,
                                              UserConfig[] userConfigs, int gameId) {
        List<UserConfig> userConfigsList = Arrays.asList(userConfigs);
        return createRoomInNamedZone(zoneName, joinExistingZone, roomConfig,
                userConfigsList, gameId);
    }

    public RoomResponse createRoomInNamedZone(String zoneName,
                                              boolean joinExistingZone, RoomConfiguration roomConfig,
                                              Collection<UserConfig> userConfigs, int gameId) {
        //Id of the zone the room will be created in, either newly created or
        //the first one found with the name
        int zoneId;
        // The first zone id found is used. When none exists, a zone is created, and
        // joinExistingZone decides whether a same-named zone created concurrently is reused or
        // reported as a Failure carrying the CreateZoneException error.
        Collection<Integer> zones = getZonesByName(zoneName);
        if (zones.isEmpty()) {
            try {
                Zone zone = createZone(zoneName, joinExistingZone);
                zoneId = zone.getZoneId();
            } catch (CreateZoneException e) {
                RoomResponse response = new RoomResponse();
                response.setStatus(Status.Failure);
                response.addError(e.getError());
                return response;
            }
        } else {
            // The empty case was handled above, so next() always finds an id here.
            zoneId = zones.iterator().next();
        }
        return createRoom(zoneId, roomConfig, userConfigs, gameId);
    }

    /**
     * @param userConfigs If empty, the room must be persistent, or creation
     * fails.
     */
    public RoomResponse createRoom(int zoneId,
                                   RoomConfiguration roomConfig, UserConfig[] userConfigs,
                                   int gameId) {
        List<UserConfig> userConfigsList = Arrays.asList(userConfigs);
        return createRoom(zoneId, roomConfig, userConfigsList, gameId);
    }

    /**
     * @param userConfigs If empty, the room must be persistent, or creation
     * fails.
     */
    public RoomResponse createRoom(int zoneId,
                                   RoomConfiguration roomConfig,
                                   Collection<UserConfig> userConfigs, int gameId) {
        // Plugin path for creating a room and joining the listed users. A room with no users must
        // be persistent; otherwise the request fails with GenericError before anything is created.
        // Status is Success when every user joined, PartialSuccess when at least one joined and at
        // least one failed, and Failure when none joined. Example: three names where one is not
        // connected give two joins, one InvalidUserName error with that name, and PartialSuccess.
        RoomResponse response = new RoomResponse();
        if (userConfigs.isEmpty() && !roomConfig.isPersistent()) {
            response.setStatus(Status.Failure);
            response.addError(ErrorType.GenericError);
            return response;
        }
        Room room = null;
        try {
            // sendUpdates is true here, so the AddRoom room list event goes out at creation,
            // before any user joins. The room comes back with its join lock held by this thread,
            // and the joinRoom calls below take that lock again.
            room = createLockedRoom(zoneId, roomConfig, true, false, gameId);
            boolean joinSuccess = false;
            boolean joinFailure = false;

            // A persistent room with no users is a success without any join.
            if (userConfigs.isEmpty()) {
                joinSuccess = true;
            } else {
                for (UserConfig userConfig : userConfigs) {
                    ConnectedUser user =
                            people.getConnectedUser(userConfig.getUserName());
                    if (user != null) {
                        try {
                            joinRoom(zoneId, room.getRoomId(),
                                    roomConfig.getPassword(),
                                    user,
                                    userConfig.isReceivingRoomListUpdates(),
                                    userConfig.isReceivingUserListUpdates(),
                                    userConfig.isReceivingRoomVariableUpdates(),
                                    userConfig.isReceivingUserVariableUpdates(),
                                    userConfig.isReceivingVideoEvents(),
                                    userConfig.isReceivingRoomAttributeUpdates());
                            joinSuccess = true;
                        } catch (JoinRoomException e) {
                            response.addError(e.getError());
                            response.addName(userConfig.getUserName());
                            // Each failure overwrites the response parameters, so only those from
                            // the last failing join remain.
                            response.setResponseParameters(e.getResponseParameters());
                            joinFailure = true;
                        }
                    } else {
                        response.addError(ErrorType.InvalidUserName);
                        response.addName(userConfig.getUserName());
                        joinFailure = true;
                    }
                }
            }
            if (joinSuccess && !joinFailure) {
                response.setStatus(Status.Success);
                response.setZoneId(room.getZoneId());
                response.setRoomId(room.getRoomId());
                response.setRoomMemberCount(room.getRoomMemberCount());
            } else if (joinSuccess) {
                response.setStatus(Status.PartialSuccess);
                response.setZoneId(zoneId);
                response.setRoomId(room.getRoomId());
                response.setRoomMemberCount(room.getRoomMemberCount());
            } else {
                response.setStatus(Status.Failure);
            }
        } catch (CreateRoomException e) {
            response.setStatus(Status.Failure);
            response.addError(e.getError());
        } finally {
            // The join lock from createLockedRoom is released before any cleanup, whether or not
            // creation and the joins succeeded.
            if (room != null) {
                room.joinLock().unlock();
            }
        }

        // On failure, the room is made non-persistent only long enough to try destroying it. If it
        // is not destroyed, its original persistence is restored. When no room was created, zone
        // cleanup still runs, so a zone left without rooms, such as one just made by
        // createRoomInNamedZone, is removed.
        if (response.getStatus() == Status.Failure) {
            Zone zone = getZone(zoneId);
            if (zone != null) {
                boolean roomDestroyed;
                if (room != null) {
                    boolean wasPersistent = room.isPersistent();
                    room.setPersistent(false);
                    roomDestroyed = performRoomCleanup(zone, room);
                    if (!roomDestroyed) {
                        room.setPersistent(wasPersistent);
                    }
                } else {
                    roomDestroyed = true;
                }
                if (roomDestroyed) {
                    performZoneCleanup(zone);
                }
            }
        }
        return response;
    }

    public RoomResponse addUsersToRoom(int zoneId, int roomId, String password,
                                       UserConfig[] userConfigs) {
        List<UserConfig> userConfigsList = Arrays.asList(userConfigs);
        return addUsersToRoom(zoneId, roomId, password, userConfigsList);
    }

    public RoomResponse addUsersToRoom(int zoneId, int roomId, String password,
                                       Collection<UserConfig> userConfigs) {
        //setup
        RoomResponse response = new RoomResponse();
        // Unlike createRoom, no zone or room is created here and nothing is cleaned up afterwards.
        // An unknown zone or room is a plain Failure carrying its error.
        Zone zone = getZone(zoneId);
        if (zone == null) {
            response.setStatus(Status.Failure);
            response.addError(ErrorType.ZoneNotFound);
            return response;
        }
        Room room = zone.getRoom(roomId);
        if (room == null) {
            response.setStatus(Status.Failure);
            response.addError(ErrorType.RoomNotFound);
            return response;
        }

        // The room's join lock is held across the whole batch, and each joinRoom call takes the
        // same lock again. The batch therefore runs as one block with respect to other joins that
        // use this lock.
        room.joinLock().lock();
        try {
            //evaluate the join list
            boolean joinSuccess = false;
            boolean joinFailure = false;
            for (UserConfig userConfig : userConfigs) {
                ConnectedUser user =
                        people.getConnectedUser(userConfig.getUserName());
                if (user != null) {
                    try {
                        joinRoom(zoneId, roomId, password,
                                user,
                                userConfig.isReceivingRoomListUpdates(),
                                userConfig.isReceivingUserListUpdates(),
                                userConfig.isReceivingRoomVariableUpdates(),
                                userConfig.isReceivingUserVariableUpdates(),
                                userConfig.isReceivingVideoEvents(),
                                userConfig.isReceivingRoomAttributeUpdates());
                        joinSuccess = true;
                    } catch (JoinRoomException e) {
                        response.addError(e.getError());
                        response.addName(userConfig.getUserName());
                        joinFailure = true;
                    }
                } else {
                    response.addError(ErrorType.InvalidUserName);
                    response.addName(userConfig.getUserName());
                    joinFailure = true;
                }
            }

            // Status follows the same rule as createRoom: Success when all users joined,
            // PartialSuccess when some did, and Failure when none did. An empty user list is a
            // Failure.
            if (joinSuccess && !joinFailure) {
                response.setStatus(Status.Success);
                response.setZoneId(zoneId);
                response.setRoomId(roomId);
            } else if (joinSuccess) {
                response.setStatus(Status.PartialSuccess);
                response.setZoneId(zoneId);
                response.setRoomId(roomId);
            } else {
                response.setStatus(Status.Failure);
            }
        } finally {
            room.joinLock().unlock();
        }

        return response;
    }
}
