/*
 * Implements the plug-in API on top of the common API by forwarding calls to a PluginBridge, the
 * RoomManager or the GameManager. Whether the plug-in is server-level or room-level is read from
 * the bridge on every call. Most room-specific methods throw a RuntimeException when the bridge
 * reports server level. User names are turned into ConnectedUser objects by inherited lookup
 * helpers before they reach the bridge. Game-state methods key each GameManager call by the
 * bridge's game id and skip the level check.
 */
package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.entities.managers.UserEventManager;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ScheduledExecutorService;

public class PluginApiImpl extends ElectroServerApiImpl implements PluginApi {

    /**
     * Kept with its PluginBridge type so the bridge-specific calls below are available.
     */
    private PluginBridge pluginBridge;
    private final GameManager gameManager;
    private final RoomManager roomManager;

    /**
     * The file system arrives as EsFileSystemApi rather than the EsFileSystem the other
     * implementations take. gameManager and roomManager are stored here as well as passed up.
     */
    public PluginApiImpl(PluginBridge pluginBridge, Gateways gateways,GameManager gameManager, RoomManager roomManager, People people, ScheduledExecutorService scheduledExecutorService, LanguageFilterManager languageFilterManager, EsFileSystemApi fileSystem, BuddyListManager buddyListManager, UserEventManager eventManager) {
        super(pluginBridge, gateways, roomManager, people, scheduledExecutorService, languageFilterManager, fileSystem, gameManager, buddyListManager, eventManager);
        this.pluginBridge = pluginBridge;
        this.gameManager = gameManager;
        this.roomManager = roomManager;
    }

    public boolean isRoomLevel() {
        // Room level is defined as the negation of server level, so exactly one of the two flags
        // is true.
        return !pluginBridge.isServerLevel();
    }

    public boolean isServerLevel() {
        return pluginBridge.isServerLevel();
    }

    public int getZoneId() {
        // Each room-only method repeats this guard, so a server-level plug-in gets the exception
        // before the bridge is asked for any ids.
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        return pluginBridge.getZoneId();
    }

    public int getRoomId() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        return pluginBridge.getRoomId();
    }

    public String getZoneName() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        // The name comes from the RoomManager's Zone object, looked up by the bridge's zone id,
        // not from the bridge itself.
        return roomManager.getZone(getZoneId()).getZoneName();
    }

    public String getRoomName() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        // getZoneId and getRoomId each run the level guard again. The room is found in two steps:
        // first the zone, then the room inside it.
        Zone zone = roomManager.getZone(getZoneId());
        return zone.getRoom(getRoomId()).getRoomName();
    }

    public Object getUserPluginVariable(String user, Object key) {
        // The name is resolved to a ConnectedUser before the level check runs. The bridge then
        // keys the variable by that user object and the caller's key.
        ConnectedUser connectedUser = getUserFromName(user);
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        return pluginBridge.getUserPluginVariable(connectedUser, key);
    }

    public void setUserPluginVariable(String user, Object key, Object value) {
        ConnectedUser connectedUser = getUserFromName(user);
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.setUserPluginVariable(connectedUser, key, value);
    }

    public Object removeUserPluginVariable(String user, Object key) {
        ConnectedUser connectedUser = getUserFromName(user);
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        return pluginBridge.removeUserPluginVariable(connectedUser, key);
    }

    public EsObject getUserEsObject(String user) {
        ConnectedUser connectedUser = getUserFromName(user);
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        return pluginBridge.getUserEsObject(connectedUser);
    }

    public Collection<String> getUsers() {
        Collection<ConnectedUser> users = pluginBridge.getUsers();

        // Copies the bridge's users into a new list of names sized to the user count. An empty
        // bridge collection gives an empty list, and edits to the returned list do not reach the
        // bridge.
        Collection<String> userNames = new ArrayList<String>(users.size());
        for (ConnectedUser user : users) {
            userNames.add(user.getUserName());
        }
        return userNames;
    }

    public void sendQueuedPluginMessageToRoom(EsObjectRO data) {
        // Overloads without a message name delegate with null, which the interface treats as
        // leaving the message unnamed.
        sendQueuedPluginMessageToRoom(null, data);
    }

    public void sendQueuedPluginMessageToRoom(String messageName, EsObjectRO data) {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.sendQueuedPluginMessageToRoom(messageName, data);
    }

    public void sendQueuedPluginMessageToUsers(Collection<String> users, EsObjectRO data) {
        sendQueuedPluginMessageToUsers(null, users, data);
    }

    public void sendQueuedPluginMessageToUsers(String messageName, Collection<String> users, EsObjectRO data) {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        // The whole name list is converted to ConnectedUser objects first, then one bridge call
        // queues the message for all of them.
        Collection<ConnectedUser> connectedUsers = getUsersFromNameList(users);
        pluginBridge.sendQueuedPluginMessageToUsers(messageName, connectedUsers, data);
    }

    public void sendQueuedPluginMessageToUser(String user, EsObjectRO data) {
        sendQueuedPluginMessageToUser(null, user, data);
    }

    public void sendQueuedPluginMessageToUser(String messageName, String user, EsObjectRO data) {
        ConnectedUser connectedUser = getUserFromName(user);
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.sendQueuedPluginMessageToUser(messageName, connectedUser, data);
    }

    public void startQueue(long messageThroughputRateInMilliseconds) {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        // The argument is the gap in milliseconds between queued messages. For example, 250 gives
        // four messages a second.
        pluginBridge.startMessageQueue(messageThroughputRateInMilliseconds);
    }

    /**
     * Stop, pause and resume map one-to-one onto the bridge's queue methods. Per the interface, a
     * paused queue keeps accepting messages while delivery halts.
     */
    public void stopQueue() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.stopMessageQueue();
    }

    public void pauseQueue() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.pauseMessageQueue();
    }

    public void resumeQueue() {
        if (isServerLevel()) throw new RuntimeException("This API call can only be invoked in a room-level plugin.");
        pluginBridge.resumeMessageQueue();
    }

    public boolean isGameRoom() {
        // Game methods skip the level guard. The bridge's game id goes straight to the
        // GameManager, which decides whether this is a game room.
        return gameManager.isGameRoom(pluginBridge.getGameId());
    }

    public void setGameLockState(boolean isLocked) {
        gameManager.updateGameLock(pluginBridge.getGameId(), isLocked);
    }

    public boolean isGameLocked() {
        return gameManager.isGameLocked(pluginBridge.getGameId());
    }

    public void setGameHiddenState(boolean isHidden) {
        gameManager.setGameHiddenState(pluginBridge.getGameId(), isHidden);
    }

    public boolean isGameHidden() {
        return gameManager.isGameHidden(pluginBridge.getGameId());
    }

    public EsObject getGameDetails() {
        return gameManager.getGameDetails(pluginBridge.getGameId());
    }

    public void setGameDetails(EsObject object) {
        // Hands the object to the GameManager under the same game id that getGameDetails reads
        // from.
        gameManager.updateGameDetails(pluginBridge.getGameId(), object);
    }

}
