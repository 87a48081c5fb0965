package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.entities.BaseBridge;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.Room.RoomUser;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.exceptions.PluginMessageException;
import com.galvitix.electroserver4.entities.exceptions.RoomVariableException;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.entities.managers.UserEventManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.extensions.Plugin;
import com.galvitix.electroserver4.extensions.api.PluginApiResponse.Status;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.GameConfiguration;
import com.galvitix.electroserver4.extensions.api.value.HttpResults;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomValue;
import com.galvitix.electroserver4.extensions.api.value.UserConfig;
import com.galvitix.electroserver4.extensions.api.value.UserValue;
import com.galvitix.electroserver4.extensions.api.value.ZoneValue;
import com.galvitix.electroserver4.messages.client.event.ClientPluginMessageEvent;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extension API every component gets, served by the registry's managers. One instance is made
 * per bridge (ApiFactory), and it acts in that bridge's name: plugin messages carry the bridge's
 * name, extension-bound variables its extension, and scheduled callbacks run through it.
 */
public class ElectroServerApiImpl implements ElectroServerApi {

    private static final Logger logger = LoggerFactory.getLogger(ElectroServerApiImpl.class);

    private final BaseBridge bridge;
    private final Gateways gateways;
    private final RoomManager roomManager;
    private final People people;
    private final ScheduledExecutorService scheduledExecutorService;
    private final LanguageFilterManager languageFilterManager;
    private final EsFileSystemApi fileSystem;
    private final GameManager gameManager;
    private final BuddyListManager buddyListManager;
    private final UserEventManager eventManager;

    /**
     * Tokens of the repeating schedules whose first run is still to come, or has come, mapped to
     * the bridge id of their repeating part (null until the first run).
     */
    private final Map<Integer, Integer> periodicRuns = new HashMap<Integer, Integer>();

    public ElectroServerApiImpl(BaseBridge bridge, Gateways gateways, RoomManager roomManager, People people, ScheduledExecutorService scheduledExecutorService, LanguageFilterManager languageFilterManager, EsFileSystemApi fileSystem, GameManager gameManager, BuddyListManager buddyListManager, UserEventManager eventManager) {
        this.bridge = bridge;
        this.gateways = gateways;
        this.roomManager = roomManager;
        this.people = people;
        this.scheduledExecutorService = scheduledExecutorService;
        this.languageFilterManager = languageFilterManager;
        this.fileSystem = fileSystem;
        this.gameManager = gameManager;
        this.buddyListManager = buddyListManager;
        this.eventManager = eventManager;
    }

    /**
     * @throws IllegalArgumentException when no user of that name is logged in
     */
    protected ConnectedUser getUserFromName(String userName) {
        ConnectedUser user = people.getConnectedUser(userName);
        if (user == null) {
            throw new IllegalArgumentException("User " + userName + " is not logged in");
        }
        return user;
    }

    /**
     * @throws IllegalArgumentException when one of the users is not logged in
     */
    protected Collection<ConnectedUser> getUsersFromNameList(Collection<String> userNames) {
        List<ConnectedUser> users = new ArrayList<ConnectedUser>(userNames.size());
        for (String userName : userNames) {
            users.add(getUserFromName(userName));
        }
        return users;
    }

    public boolean addBuddy(String interfaceUserName, String buddyName, EsObjectRO buddyVariables) {
        User user = people.getUserByUserName(interfaceUserName);
        return user != null && buddyListManager.addBuddy(user, buddyName, (EsObject) buddyVariables);
    }

    public boolean removeBuddy(String interfaceUserName, String buddyName) {
        User user = people.getUserByUserName(interfaceUserName);
        return user != null && buddyListManager.removeBuddy(user, buddyName);
    }

    /**
     * The factory is looked up in the calling component's own extension.
     */
    public Object acquireManagedObject(String factoryName, EsObjectRO parameters) {
        return bridge.getExtensionManager().getExtension(bridge.getExtensionName()).acquireObject(factoryName, parameters);
    }

    public void releaseManagedObject(String factoryName, Object object) {
        bridge.getExtensionManager().getExtension(bridge.getExtensionName()).releaseObject(factoryName, object);
    }

    public Logger getLogger() {
        return bridge.getCustomApiLogger();
    }

    /**
     * A null name means the default filter for public messages. When there is no such filter the
     * response carries LanguageFilterNotFound.
     */
    public LanguageFilterResponse applyLanguageFilterToString(String filterNameOrNull, String message) {
        LanguageFilter filter = null;
        if (filterNameOrNull != null) {
            filter = languageFilterManager.getLanguageFilter(filterNameOrNull);
        } else {
            LanguageFilterWrapper wrapper = languageFilterManager.getDefaultFilter(LanguageFilterEntityType.PublicMessages);
            if (wrapper != null) {
                filter = wrapper.getFilter();
            }
        }
        if (filter == null) {
            return new LanguageFilterResponse(ErrorType.LanguageFilterNotFound);
        }
        return new LanguageFilterResponse(filter.isStringValid(message));
    }

    /**
     * The parameters are sent form-encoded in UTF-8: in the body of a POST, or appended to the URL
     * of a GET. Any failure, a bad URL included, comes back as the results' exception.
     */
    public HttpResults blockAndCallUrl(String urlOrNull, boolean isPostOrGet, Map<String, String> parameters) {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
            }
            String address = urlOrNull;
            if (!isPostOrGet && query.length() > 0) {
                address += (address.indexOf('?') < 0 ? "?" : "&") + query;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            try {
                if (isPostOrGet) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(query.toString().getBytes("UTF-8"));
                    out.close();
                }
                int responseCode = connection.getResponseCode();
                InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                String content = null;
                if (in != null) {
                    content = new String(in.readAllBytes(), "UTF-8");
                    in.close();
                }
                return new HttpResults(responseCode, content, null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            logger.debug("HTTP call to {} failed", urlOrNull, e);
            return new HttpResults(-1, null, e);
        }
    }

    public void callUrl(final String urlOrNull, final boolean isPostOrGet, final Map<String, String> parameters, final HttpCallback cb) {
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                bridge.executeHttpCallback(blockAndCallUrl(urlOrNull, isPostOrGet, parameters), cb);
            }
        });
    }

    public void callUrlFromScript(final String urlOrNull, final boolean isPostOrGet, final Map<String, String> parameters, final String callback) {
        scheduledExecutorService.execute(new Runnable() {
            public void run() {
                bridge.invokeCallbackMethod(callback, blockAndCallUrl(urlOrNull, isPostOrGet, parameters));
            }
        });
    }

    /**
     * Runs the callback once after delayInMillis (at least 1 ms), then, when periodInMillis is
     * positive, every periodInMillis until cancelled. The bridge counts runs, not delays, so a
     * repeating schedule is a single run that, once done, starts the repetition on the bridge; the
     * token stands for both parts.
     */
    public int scheduleExecution(int delayInMillis, final int periodInMillis, final ScheduledCallback scb) {
        int delay = Math.max(delayInMillis, 1);
        if (periodInMillis <= 0) {
            return bridge.scheduleExecution(delay, 1, scb);
        }
        synchronized (periodicRuns) {
            final int[] token = new int[1];
            token[0] = bridge.scheduleExecution(delay, 1, new ScheduledCallback() {
                public void scheduledCallback() {
                    scb.scheduledCallback();
                    synchronized (periodicRuns) {
                        if (periodicRuns.containsKey(token[0])) {
                            periodicRuns.put(token[0], bridge.scheduleExecution(periodInMillis, -1, scb));
                        }
                    }
                }
            });
            periodicRuns.put(token[0], null);
            return token[0];
        }
    }

    public int scheduleExecutionFromScript(int delayInMillis, int periodInMillis, final String callbackFunction) {
        return scheduleExecution(delayInMillis, periodInMillis, new ScheduledCallback() {
            public void scheduledCallback() {
                bridge.invokeCallbackMethod(callbackFunction);
            }
        });
    }

    public void cancelScheduledExecution(int executionToken) {
        Integer repetition;
        synchronized (periodicRuns) {
            repetition = periodicRuns.remove(executionToken);
        }
        if (repetition != null) {
            bridge.cancelScheduledExecution(repetition);
        }
        bridge.cancelScheduledExecution(executionToken);
    }

    public RoomResponse addUsersToRoom(int zoneId, int roomId, String roomPassword, Collection<UserConfig> users) {
        return roomManager.addUsersToRoom(zoneId, roomId, roomPassword, users);
    }

    public RoomResponse addUsersToRoom(int zoneId, int roomId, String roomPassword, UserConfig[] users) {
        return roomManager.addUsersToRoom(zoneId, roomId, roomPassword, users);
    }

    public RoomResponse createRoom(int zoneId, RoomConfiguration roomConfiguration, Collection<UserConfig> users) {
        return roomManager.createRoom(zoneId, roomConfiguration, users, -1);
    }

    public RoomResponse createRoom(int zoneId, RoomConfiguration roomConfiguration, UserConfig[] usersOrNull) {
        return createRoom(zoneId, roomConfiguration, asList(usersOrNull));
    }

    /**
     * Without createZoneIfMissing, a missing zone fails with ZoneNotFound; with it, the zone is
     * made, or joined if another call made it meanwhile.
     */
    public RoomResponse createRoomInNamedZone(String zoneName, boolean createZoneIfMissing, RoomConfiguration roomConfiguration, Collection<UserConfig> users) {
        if (!createZoneIfMissing && roomManager.getZonesByName(zoneName).isEmpty()) {
            RoomResponse response = new RoomResponse();
            response.setStatus(Status.Failure);
            response.addError(ErrorType.ZoneNotFound);
            return response;
        }
        return roomManager.createRoomInNamedZone(zoneName, true, roomConfiguration, users, -1);
    }

    public RoomResponse createRoomInNamedZone(String zoneName, boolean createZoneIfMissing, RoomConfiguration roomConfiguration, UserConfig[] usersOrNull) {
        return createRoomInNamedZone(zoneName, createZoneIfMissing, roomConfiguration, asList(usersOrNull));
    }

    private static Collection<UserConfig> asList(UserConfig[] usersOrNull) {
        if (usersOrNull == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(usersOrNull);
    }

    public void destroyRoom(int zoneId, int roomId) {
        roomManager.evictAllUsersAndDestroyRoom(zoneId, roomId);
    }

    public RoomVariableResponse createRoomVariable(int zoneId, int roomId, String variableName, EsObject value, boolean persistent) {
        return addRoomVariable(zoneId, roomId, variableName, value, persistent, false, null);
    }

    /**
     * The variable is created as if the user had asked for it, so the user must be allowed to
     * create variables in the room, and it goes when the user leaves unless persistent.
     */
    public RoomVariableResponse createRoomVariableForUser(int zoneId, int roomId, String variableName, EsObject value, boolean persistent, String name, boolean locked) {
        ConnectedUser user = people.getConnectedUser(name);
        if (user == null) {
            return fail(new RoomVariableResponse(), ErrorType.InvalidUserName);
        }
        return addRoomVariable(zoneId, roomId, variableName, value, persistent, locked, user);
    }

    /**
     * A null user creates the variable with the server's authority.
     */
    private RoomVariableResponse addRoomVariable(int zoneId, int roomId, String variableName, EsObject value, boolean persistent, boolean locked, ConnectedUser user) {
        RoomVariableResponse response = new RoomVariableResponse();
        try {
            roomManager.addVariableToRoom(zoneId, roomId, variableName, value, locked, persistent, user);
        } catch (RoomVariableException e) {
            fail(response, e.getError());
        }
        return response;
    }

    /**
     * Without forceAttributeChange the new entries are merged into the current value; with it the
     * value is replaced. A locked variable fails with RoomVariableLocked unless overrideLock, which
     * unlocks it, sets the value and locks it again. The persistent flag of an existing variable is
     * kept. Like a client's update, an update of a missing variable does nothing.
     */
    public RoomVariableResponse updateRoomVariable(int zoneId, int roomId, String variableName, boolean overrideLock, EsObject value, boolean persistent, boolean forceAttributeChange) {
        RoomVariableResponse response = new RoomVariableResponse();
        Room room = findRoom(zoneId, roomId);
        RoomVariable variable = room == null ? null : room.getRoomVariable(variableName);
        try {
            boolean relock = false;
            if (variable != null) {
                if (!forceAttributeChange) {
                    EsObject merged = new EsObject();
                    merged.addAll(variable.getValue());
                    merged.addAll(value);
                    value = merged;
                }
                if (overrideLock && variable.isLocked()) {
                    roomManager.updateRoomVariable(zoneId, roomId, variableName, false, null, true, false, null);
                    relock = true;
                }
            }
            roomManager.updateRoomVariable(zoneId, roomId, variableName, true, value, relock, true, null);
        } catch (RoomVariableException e) {
            fail(response, e.getError());
        }
        return response;
    }

    /**
     * Deletes even a locked variable.
     */
    public RoomVariableResponse deleteRoomVariable(int zoneId, int roomId, String variableName) {
        RoomVariableResponse response = new RoomVariableResponse();
        try {
            roomManager.deleteRoomVariable(null, zoneId, roomId, variableName);
        } catch (RoomVariableException e) {
            fail(response, e.getError());
        }
        return response;
    }

    private static <T extends PluginApiResponse> T fail(T response, ErrorType error) {
        response.setStatus(Status.Failure);
        response.addError(error);
        return response;
    }

    /**
     * @return the room, or null when the zone or the room does not exist
     */
    private Room findRoom(int zoneId, int roomId) {
        Zone zone = roomManager.getZone(zoneId);
        return zone == null ? null : zone.getRoom(roomId);
    }

    public ExtensionBoundUserServerVariableResponse getExtensionBoundUserServerVariable(String userName, String serverVariableName) {
        ExtensionBoundUserServerVariableResponse response = new ExtensionBoundUserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        response.setValue(user.getExtensionBoundUserServerVariable(bridge.getExtensionName(), serverVariableName));
        return response;
    }

    public ExtensionBoundUserServerVariableResponse setExtensionBoundUserServerVariable(String userName, String serverVariableName, Object value) {
        ExtensionBoundUserServerVariableResponse response = new ExtensionBoundUserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        user.addExtensionBoundUserServerVariable(bridge.getExtensionName(), serverVariableName, value);
        response.setValue(value);
        return response;
    }

    public ExtensionBoundUserServerVariableResponse deleteExtensionBoundUserServerVariable(String userName, String serverVariableName) {
        ExtensionBoundUserServerVariableResponse response = new ExtensionBoundUserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        user.deleteExtensionBoundUserServerVariable(bridge.getExtensionName(), serverVariableName);
        return response;
    }

    public UserServerVariableResponse getUserServerVariable(String userName, String serverVariableName) {
        UserServerVariableResponse response = new UserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        response.setValue(user.getUserServerVariable(serverVariableName));
        return response;
    }

    public UserServerVariableResponse setUserServerVariable(String userName, String serverVariableName, EsObject value) {
        UserServerVariableResponse response = new UserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        user.addUserServerVariable(serverVariableName, value);
        response.setValue(value);
        return response;
    }

    public UserServerVariableResponse deleteUserServerVariable(String userName, String serverVariableName) {
        UserServerVariableResponse response = new UserServerVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        user.deleteUserServerVariable(serverVariableName);
        return response;
    }

    /**
     * As a client's update: the change is sent to the rooms watching the user and to the user
     * variable handlers.
     */
    public UserVariableResponse createOrUpdateUserVariable(String userName, String variableName, EsObject value) {
        UserVariableResponse response = new UserVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        UserVariable variable = new UserVariable(variableName, value);
        UserVariable oldVariable = user.getVariable(variableName);
        if (oldVariable != null && user.updateVariable(variable)) {
            eventManager.variableUpdated(user, oldVariable, variable);
        } else if (oldVariable == null && user.addVariable(variable)) {
            eventManager.variableCreated(user, variable);
        } else {
            // The variable was deleted or created meanwhile.
            fail(response, ErrorType.UserVariableDoesNotExist);
        }
        return response;
    }

    public UserVariableResponse deleteUserVariable(String userName, String variableName) {
        UserVariableResponse response = new UserVariableResponse();
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return fail(response, ErrorType.InvalidUserName);
        }
        UserVariable variable = user.getVariable(variableName);
        if (variable == null || !user.removeVariable(variableName)) {
            return fail(response, ErrorType.UserVariableDoesNotExist);
        }
        eventManager.variableDeleted(user, variable);
        return response;
    }

    /**
     * @return the variable, or null when the user or the variable does not exist
     */
    public ReadOnlyUserVariable getUserVariable(String userName, String variableName) {
        User user = people.getUserByUserName(userName);
        return user == null ? null : user.getVariable(variableName);
    }

    /**
     * @return the user's variables; empty when the user is not logged in
     */
    public Collection<ReadOnlyUserVariable> getUserVariables(String userName) {
        User user = people.getUserByUserName(userName);
        if (user == null) {
            return Collections.emptyList();
        }
        return new ArrayList<ReadOnlyUserVariable>(user.getUserVariables());
    }

    public String getHandle() {
        return bridge.getHandle();
    }

    public String getName() {
        return bridge.getName();
    }

    public String getExtensionName() {
        return bridge.getExtensionName();
    }

    public EsFileSystemApi getFileSystemApi() {
        return fileSystem;
    }

    /**
     * @return the variable, or null when the room or the variable does not exist
     */
    public ReadOnlyRoomVariable getRoomVariable(int zoneId, int roomId, String variableName) {
        Room room = findRoom(zoneId, roomId);
        return room == null ? null : room.getRoomVariable(variableName);
    }

    /**
     * @return the room's variables; empty when the room does not exist
     */
    public Collection<ReadOnlyRoomVariable> getRoomVariables(int zoneId, int roomId) {
        Room room = findRoom(zoneId, roomId);
        if (room == null) {
            return Collections.emptyList();
        }
        return new ArrayList<ReadOnlyRoomVariable>(room.getRoomVariables());
    }

    public Collection<ZoneValue> getZones() {
        List<ZoneValue> zones = new ArrayList<ZoneValue>();
        for (Zone zone : roomManager.getZoneList()) {
            zones.add(new ZoneValue(zone));
        }
        return zones;
    }

    /**
     * Hidden rooms are listed too. Empty when the zone does not exist.
     */
    public Collection<RoomValue> getRoomsInZone(int zoneId) {
        Collection<Room> rooms = roomManager.getRoomsByZoneId(zoneId);
        return rooms == null ? Collections.<RoomValue>emptyList() : toRoomValues(rooms);
    }

    public Collection<RoomValue> getRoomsInZoneByName(String zoneName) {
        return toRoomValues(roomManager.getRoomsByZoneName(zoneName));
    }

    private static Collection<RoomValue> toRoomValues(Collection<Room> rooms) {
        List<RoomValue> values = new ArrayList<RoomValue>(rooms.size());
        for (Room room : rooms) {
            values.add(new RoomValue(room));
        }
        return values;
    }

    /**
     * @return the plugin, or null when there is no such room or plugin
     */
    public Plugin getRoomPlugin(int zoneId, int roomId, String pluginName) {
        PluginBridge plugin = roomManager.findPlugin(zoneId, roomId, pluginName);
        return plugin == null ? null : plugin.getPluginEngine().getPlugin();
    }

    /**
     * @return the plugin, or null when there is no server plugin of that name
     */
    public Plugin getServerPlugin(String pluginName) {
        PluginBridge plugin = bridge.getExtensionManager().findServerPlugin(pluginName);
        return plugin == null ? null : plugin.getPluginEngine().getPlugin();
    }

    /**
     * @return what the plugin's interop returned; null when there is no such plugin or it has no
     *         interop
     */
    public EsObject callRoomPlugin(int zoneId, int roomId, String pluginName, EsObjectRO parameters) {
        PluginBridge plugin = roomManager.findPlugin(zoneId, roomId, pluginName);
        return plugin == null ? null : plugin.pluginInterop(parameters);
    }

    public EsObject callServerPlugin(String pluginName, EsObjectRO parameters) {
        PluginBridge plugin = bridge.getExtensionManager().findServerPlugin(pluginName);
        return plugin == null ? null : plugin.pluginInterop(parameters);
    }

    /**
     * @return the user, or null when not logged in
     */
    public UserValue getUser(String userName) {
        User user = people.getUserByUserName(userName);
        return user == null ? null : new UserValue(user.getUserName(), user.getUserId());
    }

    public boolean isUserLoggedIn(String userName) {
        return people.getConnectedUser(userName) != null;
    }

    public Collection<UserValue> getUsersInRoom(int zoneId, int roomId) {
        List<UserValue> users = new ArrayList<UserValue>();
        for (RoomUser roomUser : roomManager.getUsersInRoom(zoneId, roomId)) {
            users.add(new UserValue(roomUser.getUserName(), roomUser.getUserId()));
        }
        return users;
    }

    public void kickUserFromRoom(String userName, int zoneId, int roomId, String message) {
        evict(userName, zoneId, roomId, message, false, -1);
    }

    /**
     * logoutTimeOut is in minutes, as the interface says; rooms count bans in seconds, and a
     * negative time bans for as long as the room exists.
     */
    public void banUserFromRoom(String userName, int zoneId, int roomId, int logoutTimeOut, String message) {
        evict(userName, zoneId, roomId, message, true, logoutTimeOut * 60);
    }

    /**
     * Evicts with the server's authority; an unknown user, zone or room is ignored.
     */
    private void evict(String userName, int zoneId, int roomId, String reason, boolean ban, int duration) {
        ConnectedUser user = people.getConnectedUser(userName);
        ClientEvictUserFromRoomRequestMessage request = new ClientEvictUserFromRoomRequestMessage();
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setReason(reason);
        request.setBan(ban);
        request.setDuration(duration);
        roomManager.evictUser(null, user, -1, request);
    }

    /**
     * The user's clients are closed with UserKickedFromServer and the data; an unknown user is
     * ignored.
     */
    public void kickUserFromServer(String userName, EsObjectRO data) {
        ConnectedUser user = people.getConnectedUser(userName);
        if (user != null) {
            user.kick(ErrorType.UserKickedFromServer, data);
        }
    }

    public void registerGameConfiguration(String name, GameConfiguration config) {
        gameManager.registerGameConfiguration(name, config);
    }

    /**
     * The game is created for the first listed user who is logged in, and the others then join it;
     * users not logged in, or failing to join, are left out. A null zone name means the zone part
     * (before the first dot) of configName. Fails with InvalidUserName when no listed user is
     * logged in. gameName is not kept: games are found by id.
     */
    public GameManagerResponse createGameForUsers(String gameName, Collection<String> users, String configName, String zoneName, boolean hidden, boolean locked, EsObject userDefinedOptions) {
        if (zoneName == null) {
            int dot = configName.indexOf('.');
            zoneName = dot < 0 ? configName : configName.substring(0, dot);
        }
        GameManagerResponse response = null;
        for (String userName : users) {
            User user = people.getUserByUserName(userName);
            if (user == null) {
                logger.debug("Game {} left out user {}, who is not logged in", gameName, userName);
            } else if (response == null) {
                response = gameManager.createGame(configName, user, zoneName, null, locked, hidden, userDefinedOptions);
                if (!response.isSuccessful()) {
                    return response;
                }
            } else if (!gameManager.joinGame(response.getGameId(), user, null).isSuccessful()) {
                logger.debug("Game {} left out user {}, who failed to join", gameName, userName);
            }
        }
        return response == null ? new GameManagerResponse(false, ErrorType.InvalidUserName) : response;
    }

    public GameManagerResponse createGameForUsers(String gameName, String[] users, String configName, String zoneName, boolean hidden, boolean locked, EsObject userDefinedOptions) {
        return createGameForUsers(gameName, Arrays.asList(users), configName, zoneName, hidden, locked, userDefinedOptions);
    }

    /**
     * Rooms that do not exist are reported; the message still goes to the others.
     */
    public PluginPublicMessageResponse sendPluginMessageToRooms(Map<Integer, Collection<Integer>> rooms, EsObjectRO data) {
        PluginPublicMessageResponse response = new PluginPublicMessageResponse();
        int attempts = 0;
        for (Map.Entry<Integer, Collection<Integer>> zone : rooms.entrySet()) {
            for (int roomId : zone.getValue()) {
                attempts++;
                try {
                    roomManager.sendPluginMessageToRoom(bridge.isRoomLevel(), bridge.getZoneId(), bridge.getRoomId(), bridge.getName(), zone.getKey(), roomId, data);
                } catch (PluginMessageException e) {
                    response.addInvalidRoom(e.getZoneId(), e.getRoomId());
                }
            }
        }
        return withStatus(response, attempts, response.getInvalidZoneRoomCombos().size());
    }

    public PluginPublicMessageResponse sendPluginMessageToRoom(int zoneId, int roomId, EsObjectRO data) {
        return sendPluginMessageToRooms(Collections.<Integer, Collection<Integer>>singletonMap(zoneId, Collections.singletonList(roomId)), data);
    }

    public PluginPublicMessageResponse sendPluginMessageToZone(int zoneId, EsObjectRO data) {
        return sendPluginMessageToZones(Collections.singletonList(zoneId), data);
    }

    public PluginPublicMessageResponse sendPluginMessageToZones(int[] zoneIds, EsObjectRO data) {
        List<Integer> ids = new ArrayList<Integer>(zoneIds.length);
        for (int zoneId : zoneIds) {
            ids.add(zoneId);
        }
        return sendPluginMessageToZones(ids, data);
    }

    /**
     * A zone that does not exist is reported as a zone; a room that goes while the zone is being
     * sent to is reported as a room, and the zone's remaining rooms are skipped.
     */
    public PluginPublicMessageResponse sendPluginMessageToZones(Collection<Integer> zoneIds, EsObjectRO data) {
        PluginPublicMessageResponse response = new PluginPublicMessageResponse();
        for (int zoneId : zoneIds) {
            try {
                roomManager.sendPluginMessageToZone(bridge.isRoomLevel(), bridge.getZoneId(), bridge.getRoomId(), bridge.getName(), zoneId, data);
            } catch (PluginMessageException e) {
                if (e.getRoomId() == -1) {
                    response.addInvalidZone(e.getZoneId());
                } else {
                    response.addInvalidRoom(e.getZoneId(), e.getRoomId());
                }
            }
        }
        return withStatus(response, zoneIds.size(), response.getInvalidZoneRoomCombos().size());
    }

    /**
     * Sends to every logged-in user.
     */
    public PluginPublicMessageResponse sendPluginMessageToServer(EsObjectRO data) {
        gateways.processDeliveryRequest(new DeliveryRequest(createPluginMessageEvent(data), people.getAllConnectedUsers()));
        return new PluginPublicMessageResponse();
    }

    public PluginPrivateMessageResponse sendPluginMessageToUser(String userName, EsObjectRO data) {
        return sendPluginMessageToUsers(Collections.singletonList(userName), data);
    }

    public PluginPrivateMessageResponse sendPluginMessageToUsers(String[] userNames, EsObjectRO data) {
        return sendPluginMessageToUsers(Arrays.asList(userNames), data);
    }

    /**
     * Names of users not logged in are reported; the message still goes to the others.
     */
    public PluginPrivateMessageResponse sendPluginMessageToUsers(Collection<String> users, EsObjectRO data) {
        PluginPrivateMessageResponse response = new PluginPrivateMessageResponse();
        List<ConnectedUser> recipients = new ArrayList<ConnectedUser>(users.size());
        for (String userName : users) {
            ConnectedUser user = people.getConnectedUser(userName);
            if (user == null) {
                response.addName(userName);
            } else {
                recipients.add(user);
            }
        }
        if (!recipients.isEmpty()) {
            gateways.processDeliveryRequest(new DeliveryRequest(createPluginMessageEvent(data), recipients));
        }
        return withStatus(response, users.size(), response.getInvalidNames().size());
    }

    /**
     * A plugin message from this component, not addressed to a room.
     */
    private ClientPluginMessageEvent createPluginMessageEvent(EsObjectRO data) {
        ClientPluginMessageEvent event = new ClientPluginMessageEvent();
        event.setPluginName(bridge.getName());
        event.setParameters(data);
        if (bridge.isRoomLevel()) {
            event.setRoomLevelPlugin(true);
            event.setOriginZoneId(bridge.getZoneId());
            event.setOriginRoomId(bridge.getRoomId());
        }
        return event;
    }

    /**
     * PartialSuccess when some targets failed, Failure when all did.
     */
    private static <T extends PluginApiResponse> T withStatus(T response, int attempts, int failures) {
        if (failures > 0) {
            response.setStatus(failures < attempts ? Status.PartialSuccess : Status.Failure);
        }
        return response;
    }
}
