package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.Collection;

/**
 * In PluginApiImpl some calls need a room-level plugin and throw RuntimeException when
 * isServerLevel is true. These are the zone and room accessors (getZoneId included), the user
 * plugin variable calls, getUserEsObject, every queued send, and the queue controls. getUsers, the
 * level checks and the game methods run at either level. The game methods always act on the game
 * id held by the plug-in bridge. isServerLevel and isRoomLevel are exact opposites, so exactly one
 * is true. Each queued send without a messageName forwards null as the name.
 */
public interface PluginApi extends ElectroServerApi {

    /**
     * Returns the identifier of the room for a room-bound plug-in. Please note that if this is
     * invoked from a server-bound plugin, a RuntimeException is thrown
     *
     * @return the room identifier as an integer
     */
    public int getRoomId();

    /**
     * Returns the name of the room for a room-bound plugin. Please note that if this is invoked from a
     * server-bound plugin, a RuntimeException is thrown
     *
     * @return
     * 		the room name
     *
     */
    public String getRoomName();

    /**
     * Retrieves the zone identifier of the Room Bound Plugin
     *
     * @return
     * 		the zone identifier
     *
     */
    public int getZoneId();

    /**
     * Returns the name of the zone that this room was created in. Please note that if this is invoked from a server-bound plugin,
     * a RuntimeException is thrown
     *
     * @return
     * 		the name of the zone
     *
     */
    public String getZoneName();

    /**
     * This retrieves the value from a user's plugin variable for this plugin.
     *
     * @param userName
     * 		user's name
     * @param variableName
     * 		name of the variable to lookup
     * @return
     * 		the value of the variable
     *
     */
    public Object getUserPluginVariable(String userName, Object variableName);

    /**
     * This sets a value in a user variable. If the variable already exists, its value is changed. If not, it is added.
     *
     * @param userName
     * 		The connected user
     * @param key
     * 		This key is usually a string for the name of the variable but can be anything
     * @param value
     * 		The value to be set
     */
    public void setUserPluginVariable(String userName, Object key, Object value);

    /**
     * This removes a value from a user's plugin variable store of information for a particular user based upon a key value
     *
     * @param userName
     * 		The connected user
     * @param key
     * 		The key identifying the variable to be removed
     * @return
     * 		Returns the value of the variable being removed from the store
     */
    public Object removeUserPluginVariable(String userName, Object key);

    /**
     * This retrieves an EsObject that can be used to put values into the user for later retrieval.
     *
     * @param userName
     * 		The connected user
     * @return the user's ESObject
     */
    public EsObject getUserEsObject(String userName);

    /**
     * Returns the names of the users connected to this plugin.
     *
     * @return  the collection of user names
     */
    public Collection<String> getUsers();

    /**
     * Queues the data to be sent to anyone in the room, tagged with an optional message name.
     *
     * @param messageName
     * 		An optional name you can use to identify a message and filter it on the client
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToRoom(String messageName, EsObjectRO data);

    /**
     * Queues the data to be sent to anyone in the room.
     *
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToRoom(EsObjectRO data);

    /**
     * Queues the data to be sent to a specific user, tagged with an optional message name.
     *
     * @param messageName
     * 		An optional name you can use to identify a message and filter it on the client
     * @param userName
     * 		The user you wish to send the message to
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToUser(String messageName, String userName, EsObjectRO data);

    /**
     * Queues the data to be sent to a specific user.
     *
     * @param userName
     * 		The user you wish to send the message to
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToUser(String userName, EsObjectRO data);

    /**
     * Queues the data to be sent to the given users, tagged with an optional message name.
     *
     * @param messageName
     * 		An optional name you can use to identify a message and filter it on the client
     * @param userName
     * 		The users you wish to send the message to
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToUsers(String messageName, Collection<String> userName, EsObjectRO data);

    /**
     * Queues the data to be sent to the given users.
     *
     * @param userName
     * 		The users you wish to send the message to
     * @param data
     * 		The data that needs to be sent
     */
    public void sendQueuedPluginMessageToUsers(Collection<String> userName, EsObjectRO data);

    /**
     * This starts delivering the queued plug-in messages.
     * @param frequencyMillis
     * 		Milliseconds between each message sent
     */
    public void startQueue(long frequencyMillis);

    /**
     * You can use this method to stop the message delivery.
     */
    public void stopQueue();

    /**
     * You can use this method to stop supplying messages. The messages continue to queue.
     */
    public void pauseQueue();

    /**
     * If you stop the message queue with a pause, you can have the queue resume sending messages.
     */
    public void resumeQueue();

    /**
     * This method returns true if this is a server level plugin.
     * @return true if the plugin is server-level plugin
     */
    public boolean isServerLevel();

    /**
     * This method returns true if this is a room level plugin.
     * @return true if the plugin is room-level
     */
    public boolean isRoomLevel();

    /**
     * This returns true if this is a Game Room; false otherwise.
     * @return true if the room is a game room
     */
    public boolean isGameRoom();

    /**
     * This enables the plug-in to lock or unlock the room depending upon the state of the game itself. This is useful if you use post-notify
     * plugins to add users to the room.
     * @param isLocked
     * 		true to lock the game (disallow clients from entering)
     */
    public void setGameLockState(boolean isLocked);

    /**
     * This returns true if this instance of a Game Room is locked; false otherwise.
     * @return true if the game is locked
     */
    public boolean isGameLocked();

    /**
     * You can use this to hide a game. Hidden games are not displayed in any of the lists of games that are available.
     * @param isHidden
     * 		true if the game is to hidden from initial search results
     */
    public void setGameHiddenState(boolean isHidden);

    /**
     * This returns true if this particular Game Room is in a hidden state.
     * @return true if the room is hidden
     */
    public boolean isGameHidden();

    /**
     * This returns the game details from the initial creation of this room.
     * @return the game details object
     */
    public EsObject getGameDetails();

    /**
     * This allows you to change the underlying ESObject containing information about this game.
     * @param object
     * 		the game details object
     */
    public void setGameDetails(EsObject object);

}
