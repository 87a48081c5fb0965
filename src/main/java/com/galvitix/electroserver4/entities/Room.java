package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.exceptions.ExtensionException;
import com.galvitix.electroserver4.entities.exceptions.JoinRoomException;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.servers.registry.config.FloodingFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One room of a zone: its details, members, operators, variables, bans and plugins. RoomManager
 * applies the rules that need events; the room keeps the state and the rules on it. A capacity
 * below 1 means no limit, and an empty or null password means none. Collections are thread-safe;
 * joins are serialized by the join lock and leaves by the leave lock, both reentrant.
 */
public class Room {
    private static final Logger logger = LoggerFactory.getLogger(Room.class);

    private final int roomId;
    private final int zoneId;
    private volatile String roomName;
    private volatile String roomDescription;
    private volatile int roomCapacity;
    private volatile String password;
    private volatile boolean persistent;
    private volatile boolean hidden;
    private final boolean nonOperatorUpdateAllowed;
    private final boolean nonOperatorVariableUpdateAllowed;
    private final LanguageFilterWrapper languageFilter;
    private final FloodingFilterWrapper floodingFilter;
    private final RoomManager roomManager;
    private final Lock joinLock = new ReentrantLock();
    private final Lock leaveLock = new ReentrantLock();
    private final Map<ConnectedUser, RoomUser> members = new ConcurrentHashMap<ConnectedUser, RoomUser>();
    private final Set<ConnectedUser> operators = newUserSet();
    /**
     * Set once operator status has been granted. Only such a room gets a new operator when its
     * last one leaves; a room run without operators stays so.
     */
    private volatile boolean operatorsUsed = false;
    /**
     * Guarded by itself; kept in creation order.
     */
    private final Map<String, RoomVariable> variables = new LinkedHashMap<String, RoomVariable>();
    /**
     * Keyed by user name and kept after the user leaves, so filter counts and bans outlast the
     * visit.
     */
    private final ConcurrentHashMap<String, RoomUserAuditInfo> auditInfos = new ConcurrentHashMap<String, RoomUserAuditInfo>();
    private final List<PluginBridge> plugins = new CopyOnWriteArrayList<PluginBridge>();
    private volatile ExtensionManager extensionManager;
    private final Set<ConnectedUser> userListUpdaters = newUserSet();
    private final Set<ConnectedUser> roomVariableUpdaters = newUserSet();
    private final Set<ConnectedUser> userVariableUpdaters = newUserSet();
    private final Set<ConnectedUser> videoEventReceivers = newUserSet();

    public Room(int roomId, int zoneId, String roomName, String roomDescription, int roomCapacity, String password,
                boolean persistent, boolean hidden, boolean nonOperatorUpdateAllowed, boolean nonOperatorVariableUpdateAllowed,
                LanguageFilterWrapper languageFilter, FloodingFilterWrapper floodingFilter, RoomManager roomManager) {
        this.roomId = roomId;
        this.zoneId = zoneId;
        this.roomName = roomName;
        this.roomDescription = roomDescription;
        this.roomCapacity = roomCapacity;
        this.password = password;
        this.persistent = persistent;
        this.hidden = hidden;
        this.nonOperatorUpdateAllowed = nonOperatorUpdateAllowed;
        this.nonOperatorVariableUpdateAllowed = nonOperatorVariableUpdateAllowed;
        this.languageFilter = languageFilter;
        this.floodingFilter = floodingFilter;
        this.roomManager = roomManager;
    }

    private static Set<ConnectedUser> newUserSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<ConnectedUser, Boolean>());
    }

    public int getRoomId() {
        return roomId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public int getRoomCapacity() {
        return roomCapacity;
    }

    public void setRoomCapacity(int roomCapacity) {
        this.roomCapacity = roomCapacity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean hasPassword() {
        String current = password;
        return current != null && current.length() > 0;
    }

    /**
     * Any password matches a room without one.
     */
    public boolean doesPasswordMatch(String candidate) {
        return !hasPassword() || password.equals(candidate);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isNonOperatorUpdateAllowed() {
        return nonOperatorUpdateAllowed;
    }

    public boolean isNonOperatorVariableUpdateAllowed() {
        return nonOperatorVariableUpdateAllowed;
    }

    public boolean isAtCapacity() {
        int capacity = roomCapacity;
        return capacity > 0 && members.size() >= capacity;
    }

    public Lock joinLock() {
        return joinLock;
    }

    public Lock leaveLock() {
        return leaveLock;
    }

    public LanguageFilterWrapper getRoomLanguageFilter() {
        return languageFilter;
    }

    public FloodingFilterWrapper getFloodingFilterWrapper() {
        return floodingFilter;
    }

    /**
     * Adds the user to the room and the room to the user's joined rooms. A user banned from the
     * room is refused with AccessDenied. Joining again while a member changes nothing. Capacity
     * and password are checked by the caller, which holds the join lock.
     */
    public void joinRoom(ConnectedUser user) throws JoinRoomException {
        RoomUserAuditInfo auditInfo = auditInfos.get(user.getUserName());
        if (auditInfo != null && auditInfo.isInBannedStatus()) {
            throw new JoinRoomException(ErrorType.AccessDenied);
        }
        members.putIfAbsent(user, new RoomUser(user));
        user.addRoom(this);
    }

    /**
     * Removes the user with its operator status and its update registrations. Its variables are
     * cleaned up separately, through removeNonPersistentRoomVariables.
     */
    public void leaveRoom(ConnectedUser user) {
        members.remove(user);
        operators.remove(user);
        userListUpdaters.remove(user);
        roomVariableUpdaters.remove(user);
        userVariableUpdaters.remove(user);
        videoEventReceivers.remove(user);
        user.removeRoom(this);
    }

    /**
     * Leaves the room the full way, with variable cleanup, plugin notice and events, as for a
     * client's leave request. Used when the user's connection dropped.
     */
    public void leave(ConnectedUser user, int requestId) {
        roomManager.leaveRoom(user, requestId, zoneId, roomId);
    }

    public boolean isRoomMember(ConnectedUser user) {
        return members.containsKey(user);
    }

    public Collection<RoomUser> getRoomMembers() {
        return members.values();
    }

    public Collection<ConnectedUser> getRoomMemberUsers() {
        return members.keySet();
    }

    public int getRoomMemberCount() {
        return members.size();
    }

    public boolean isRoomOperator(ConnectedUser user) {
        return operators.contains(user);
    }

    public void grantOperatorStatus(ConnectedUser user) {
        operatorsUsed = true;
        operators.add(user);
    }

    public void revokeOperatorStatus(ConnectedUser user) {
        operators.remove(user);
    }

    /**
     * True when a room that has had operators still has members but none of them is an operator.
     */
    public boolean needsOperator() {
        if (!operatorsUsed || members.isEmpty()) {
            return false;
        }
        for (ConnectedUser member : members.keySet()) {
            if (operators.contains(member)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Makes a member picked at random an operator and returns it, or null when the room is empty.
     */
    public RoomUser assignRandomOperator() {
        List<RoomUser> candidates = new ArrayList<RoomUser>(members.values());
        if (candidates.isEmpty()) {
            return null;
        }
        RoomUser chosen = candidates.get(ThreadLocalRandom.current().nextInt(candidates.size()));
        grantOperatorStatus(chosen.getUser());
        return chosen;
    }

    /**
     * Bans the user from joining for banDuration seconds; a negative duration bans for as long as
     * the room exists. The ban is kept by user name.
     */
    public void addToBanList(ConnectedUser user, int banDuration, RoomUserAuditInfo.BanReason reason) {
        logger.info("Banning {} from room {} for {} s, reason {}", user.getUserName(), roomName, banDuration, reason);
        getUserAuditInfo(user).ban(banDuration);
    }

    /**
     * Returns the user's audit record, one stable instance per user name, created on first use.
     */
    public RoomUserAuditInfo getUserAuditInfo(ConnectedUser user) {
        RoomUserAuditInfo auditInfo = auditInfos.get(user.getUserName());
        if (auditInfo == null) {
            RoomUserAuditInfo created = new RoomUserAuditInfo();
            auditInfo = auditInfos.putIfAbsent(user.getUserName(), created);
            if (auditInfo == null) {
                auditInfo = created;
            }
        }
        return auditInfo;
    }

    public boolean variableExists(String name) {
        synchronized (variables) {
            return variables.containsKey(name);
        }
    }

    /**
     * Adds the variable, replacing one of the same name.
     */
    public void addVariable(RoomVariable variable) {
        synchronized (variables) {
            variables.put(variable.getName(), variable);
        }
    }

    public RoomVariable getRoomVariable(String name) {
        synchronized (variables) {
            return variables.get(name);
        }
    }

    /**
     * A copy, in creation order.
     */
    public List<RoomVariable> getRoomVariables() {
        synchronized (variables) {
            return new ArrayList<RoomVariable>(variables.values());
        }
    }

    /**
     * Deletes the variable. A locked variable is kept unless the server deletes it (null user).
     *
     * @return false when nothing was deleted
     */
    public boolean deleteRoomVariable(ConnectedUser user, String name) {
        synchronized (variables) {
            RoomVariable variable = variables.get(name);
            if (variable == null || (variable.isLocked() && user != null)) {
                return false;
            }
            variables.remove(name);
            return true;
        }
    }

    /**
     * Removes the non-persistent variables the user owns and returns their names.
     */
    public Collection<String> removeNonPersistentRoomVariables(ConnectedUser user) {
        List<String> names = new ArrayList<String>();
        synchronized (variables) {
            Iterator<RoomVariable> it = variables.values().iterator();
            while (it.hasNext()) {
                RoomVariable variable = it.next();
                if (!variable.isPersistent() && variable.getUser() == user) {
                    names.add(variable.getName());
                    it.remove();
                }
            }
        }
        return names;
    }

    /**
     * Creates and initializes the room's plugins in list order. The first failure is thrown as an
     * ExtensionException; the plugins created until then stay listed, so cleanup() destroys them.
     */
    public void createRoomPlugins(ExtensionManager extensionManager, Collection<PluginListEntry> entries, int gameId) {
        this.extensionManager = extensionManager;
        for (PluginListEntry entry : entries) {
            try {
                PluginBridge bridge = extensionManager.createRoomPlugin(roomId, zoneId, gameId, entry.getExtensionName(),
                        entry.getPluginName(), entry.getPluginHandle(), entry.getParms());
                plugins.add(bridge);
                bridge.initializePlugin();
            } catch (ExtensionException e) {
                throw e;
            } catch (RuntimeException e) {
                ExtensionException failure = new ExtensionException("Unable to create plugin '" + entry.getPluginName() + "' [" + e.getMessage() + "]", ErrorType.GenericError);
                failure.initCause(e);
                throw failure;
            }
        }
    }

    /**
     * Returns the plugin with that name, or null.
     */
    public PluginBridge getPlugin(String pluginName) {
        for (PluginBridge bridge : plugins) {
            if (bridge.getName().equals(pluginName)) {
                return bridge;
            }
        }
        return null;
    }

    /**
     * The plugins in creation order, the order in which they see room events.
     */
    public Collection<PluginBridge> getPlugins() {
        return plugins;
    }

    /**
     * Destroys the plugins and releases them from their extensions, then drops the remaining
     * state. Members still in the room lose it from their joined rooms.
     */
    public void cleanup() {
        for (PluginBridge bridge : plugins) {
            try {
                bridge.destroyPlugin();
            } catch (RuntimeException e) {
                // Already logged by the bridge; the other plugins are still destroyed.
            }
            // Null while the extension itself is being destroyed.
            Extension extension = extensionManager.getExtension(bridge.getExtensionName());
            if (extension != null) {
                extension.cleanupPluginBridge(bridge);
            }
        }
        plugins.clear();
        for (ConnectedUser user : members.keySet()) {
            user.removeRoom(this);
        }
        members.clear();
        operators.clear();
        synchronized (variables) {
            variables.clear();
        }
        userListUpdaters.clear();
        roomVariableUpdaters.clear();
        userVariableUpdaters.clear();
        videoEventReceivers.clear();
    }

    public void registerForUserListUpdates(ConnectedUser user) {
        userListUpdaters.add(user);
    }

    public void registerForRoomVariableUpdates(ConnectedUser user) {
        roomVariableUpdaters.add(user);
    }

    public void registerForUserVariableUpdates(ConnectedUser user) {
        userVariableUpdaters.add(user);
    }

    public void registerForReceivingVideoEvents(ConnectedUser user) {
        videoEventReceivers.add(user);
    }

    public boolean isRegisteredForUserListUpdates(ConnectedUser user) {
        return userListUpdaters.contains(user);
    }

    public boolean isRegisteredForRoomVariableUpdates(ConnectedUser user) {
        return roomVariableUpdaters.contains(user);
    }

    public boolean isRegisteredForUserVariableUpdates(ConnectedUser user) {
        return userVariableUpdaters.contains(user);
    }

    public boolean isRegisteredForReceivingVideoEvents(ConnectedUser user) {
        return videoEventReceivers.contains(user);
    }

    /**
     * The members registered for user list updates; a live view.
     */
    public Collection<ConnectedUser> getUserListUpdaters() {
        return userListUpdaters;
    }

    public Collection<ConnectedUser> getUserVariableUpdaters() {
        return userVariableUpdaters;
    }

    public Collection<ConnectedUser> getVideoEventReceivers() {
        return videoEventReceivers;
    }

    /**
     * A member of the room.
     */
    public static class RoomUser {
        private final ConnectedUser user;

        public RoomUser(ConnectedUser user) {
            this.user = user;
        }

        public ConnectedUser getUser() {
            return user;
        }

        public long getUserId() {
            return user.getUserId();
        }

        public String getUserName() {
            return user.getUserName();
        }
    }

    /**
     * One user's record in a room: filter failure and kick counts, flooding filter state and any
     * ban. RoomManager synchronizes on the instance while it reads and changes the counts.
     */
    public static class RoomUserAuditInfo {

        /**
         * Why a user was banned.
         */
        public enum BanReason {
            FloodingFilter, LanguageFilter, OperatorBan
        }

        private final FloodingFilter.MessageData floodingFilterMessageData = new FloodingFilter.MessageData();
        private int floodingFilterFailures;
        private int floodingFilterKicks;
        private int languageFilterFailures;
        private int languageFilterKicks;
        /**
         * System time in milliseconds until which the user is banned; 0 when never banned.
         */
        private volatile long bannedUntil;

        public FloodingFilter.MessageData getFloodingFilterMessageData() {
            return floodingFilterMessageData;
        }

        public boolean isInBannedStatus() {
            return System.currentTimeMillis() < bannedUntil;
        }

        void ban(int banDuration) {
            bannedUntil = banDuration < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + banDuration * 1000L;
        }

        public int incrementFloodingFilterFailures() {
            return ++floodingFilterFailures;
        }

        public void resetFloodingFilterFailures() {
            floodingFilterFailures = 0;
        }

        public int getFloodingFilterKicks() {
            return floodingFilterKicks;
        }

        public void incrementFloodingFilterKicks() {
            floodingFilterKicks++;
        }

        public int incrementLanguageFilterFailures() {
            return ++languageFilterFailures;
        }

        public void resetLanguageFilterFailures() {
            languageFilterFailures = 0;
        }

        public int getLanguageFilterKicks() {
            return languageFilterKicks;
        }

        public void incrementLanguageFilterKicks() {
            languageFilterKicks++;
        }
    }
}
