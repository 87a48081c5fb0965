package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.extensions.Plugin;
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

import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Common set of APIs available regardless of what type of plugin is being
 * created.
 *
 * It is important to note that a Framework and Scripting plugins are all of the
 * same type. Additionally, an Extension plugin of type "Custom" extends from
 * the Framework plugin. This means a Custom plugin can do everything a Framework
 * or Scripting plugin can do.
 *
 */
public interface ElectroServerApi {

    /**
     * This creates a relationship between the interface user and another user.
     *
     * @param interfaceUserName
     *            The user name of the the interface owner
     * @param buddyName
     *            This is the name of the added user
     * @param buddyVariables
     *            The set of variables to be added to the buddy variable
     *            interface
     */
    public boolean addBuddy(String interfaceUserName, String buddyName, EsObjectRO buddyVariables);

    /**
     * This destroys a relationship between the interface user and another user
     *
     * @param interfaceUserName
     *            The name of the interface user
     * @param buddyName
     *            The name of the user to be removed
     */
    public boolean removeBuddy(String interfaceUserName, String buddyName);

    /**
     * This enables the retrieval of a managed object instance stored in the
     * named factory.
     *
     * @param factoryName
     *            The name of the factory that will be queried for the Object
     * @param parameters
     *            The parameters passed into the factory for this query
     * @return
     *            The object from the factory
     */
    public Object acquireManagedObject(String factoryName, EsObjectRO parameters);

    /**
     * This enables a previously acquired instance of a managed object back into
     * the Object Factory.
     *
     * @param factoryName
     *            The name of the factory to return this object to
     * @param object
     *            The object to be stored back in the factory
     */
    public void releaseManagedObject(String factoryName, Object object);

    /**
     * This enables access to the SLF4J logger
     * @return SLF4J logger
     */
    public Logger getLogger();

    /**
     * This applies a filter to a string. A filter can be configured within the
     * ElectroServer Admin Console. Two filters are provided with
     * ElectroServer by default but more can be added. The filter can both
     * replace prohibited words and check to see if a string is a valid query
     * against that filter.
     *
     * A pre-existing filter can be fetched from the Language Filter Manager
     * using getting a new instance of the filter using the
     * getLanguageFilter(String pathExpression) method. This returns a new Filter
     * instance of a pre-configured filter but you need to know the path to the
     * instance which can be found in the XML broker file.
     *
     * @param filterNameOrNull
     *            This is the XPath pointer to the filter being requested. This
     *            will be null if the default filter is to be used.
     * @param message
     *            The message being sent
     * @return If the string is valid and any replacement
     */
    public LanguageFilterResponse applyLanguageFilterToString(String filterNameOrNull, String message);

    /**
     * This initiates an HTTP call synchronously using the supplied parameter
     * map. Typically, when initiating an HTTP call from within a scripting
     * plug-in, a function is called when the response is received. However, when
     * using this method, the calling thread will block until a response is
     * received.
     *
     * @param urlOrNull
     *            The URL being queried
     * @param isPostOrGet
     *            This boolean indicates if this is a get or a post. "true"
     *            indicates a post; "false" indicates a get.
     * @param parameters
     *            The map of parameters
     * @return A wrapped response to the HTTP call
     */
    public HttpResults blockAndCallUrl(String urlOrNull, boolean isPostOrGet, Map<String, String> parameters);

    /**
     * This initiates an HTTP call asynchronously using the supplied parameter
     * map. When this method is used, a callback is invoked once the call to the
     * webserver has returned a result.
     *
     * @param urlOrNull
     *            The URL being queried
     * @param isPostOrGet
     *            This boolean indicates if this is a get or a post.
     * @param parameters
     *            The map of parameters
     * @param cb
     *            The Java Callback method to be executed
     */
    public void callUrl(String urlOrNull, boolean isPostOrGet, Map<String, String> parameters, HttpCallback cb);

    /**
     * This enables an ELS script to send an HTTP request to a web server. A URL
     * for the destination server is specified along with a set of POST or GET
     * parameters. The request is not blocking and THE scheduled callback is
     * executed when a response is received.
     *
     * @param urlOrNull
     *            The URL being queried
     * @param isPostOrGet
     *            This boolean indicates if this is a get or a post.
     * @param parameters
     *            The map of parameters
     * @param callback
     *            The JavaScript callback function
     */
    public void callUrlFromScript(String urlOrNull, boolean isPostOrGet, Map<String, String> parameters, String callback);

    /**
     * This registers a future execution call and returns the corresponding
     * token. The Scheduled Callback is executed after the delay and repeated
     * according to whatever period (in milliseconds) is set. The scheduled
     * callback executes on an independent thread. This allows scheduled events
     * to not be blocking on the main thread.
     *
     * @param delayInMillis
     *            The time to delay until the first call
     * @param periodInMillis
     *            The period between each subsequent call (if any)
     * @param scb
     *            The Java Callback instance
     * @return
     *            a token identifying the scheduled execution
     */
    public int scheduleExecution(int delayInMillis, int periodInMillis, ScheduledCallback scb);

    /**
     * This registers an execution call from a scripting plugin and returns the
     * corresponding token. The executor is executed after the delay and
     * repeated according to whatever period is set.
     *
     * @param delayInMillis
     *            The time to delay until the first call
     * @param periodInMillis
     *            The period between each subsequent call (if any)
     * @param callbackFunction
     *            The name of the JavaScript function to be invoked
     * @return
     *            a token identifying the scheduled execution
     */
    public int scheduleExecutionFromScript(int delayInMillis, int periodInMillis, String callbackFunction);

    /**
     * This cancels a scheduled execution event
     *
     * @param executionToken
     *            The token previously returned by the scheduleExecution
     *            invocation
     */
    public void cancelScheduledExecution(int executionToken);

    /**
     * This adds a previously configured user into a room. This is only possible
     * if the user has been created in as an extension bound user in either the
     * admin console or in server broker file.
     *
     * Please note that these user will have the "Is Authenticated" flag set to
     * true which means that if the room is a persistent room, they may be
     * restored back into the room if there is a restart.
     *
     * If you have a plugin manager running in a Room Bound Server or Zone Bound
     * Server Plugin, you may need to remove these users from a persistent room
     * if that is not desired.
     *
     * @param zoneId
     *            The identifier of the zone to add this user into. You can use
     *            the find() method to do lookup based upon name of the zone.
     * @param roomId
     *            The identifier of the room the user is to be added into. You
     *            can use the find() method on EsObjectRO to do a lookup based
     *            on the room name.
     * @param roomPassword
     *            The password to gain access to the room.
     * @param users
     *            A collection of UserConfig instances representing the users to
     *            be added. These users must be configured either dynamically
     *            with a call to setupUserinstance or with an entry in the
     *            Broker File using either the XML format, the AS2 format, or
     *            the AS3 format.
     * @return
     *            A response to the attempt to add users to the room
     */
    public RoomResponse addUsersToRoom(int zoneId, int roomId, String roomPassword, Collection<UserConfig> users);

    /**
     * @see #addUsersToRoom(int zoneId, int roomId, String roomPassword, Collection<UserConfig> users)
     *
     * @param zoneId        The zone ID
     * @param roomId        The room ID
     * @param roomPassword  The room password
     * @param users         The array of users in the form of {@link UserConfig}
     * @return
     *            A response to the attempt to add users to the room
     */
    public RoomResponse addUsersToRoom(int zoneId, int roomId, String roomPassword, UserConfig[] users);

    /**
     * This creates a new room within a zone and returns a result. A new room is
     * created into a zone using a room configuration. The room configuration
     * object is filled out and stored using the RoomConfiguration Value Object.
     * In addition, one or more user objects are passed in via a collection.
     * These get added into the room instance.
     *
     * @param zoneId
     *            The identifier of the zone to add this rom into. You can use
     *            the find() method to do lookup based upon name of the zone.
     * @param roomConfiguration
     *            The RoomConfiguration element filled in with the parameters
     *            for this newly created room.
     * @param users
     *            The list of users to automatically join by default into the
     *            room. These users must be configured either dynamically with a
     *            call to setupUserinstance or with an entry in the Broker File
     *            using either the XML format, the AS2 format, or the AS3
     *            format.
     * @return
     *            The RoomResponse containing either the room or an
     *            error as to why the room was not created
     */
    public RoomResponse createRoom(int zoneId, RoomConfiguration roomConfiguration, Collection<UserConfig> users);

    /**
     * @see #createRoom(int zoneId, RoomConfiguration roomConfiguration, Collection<UserConfig> users)
     *
     * @param zoneId            The zone to create the room in
     * @param roomConfiguration The room configuration object
     * @param usersOrNull       The array of users in the form of {@link UserConfig} or null
     * @return              The RoomResponse containing either the room or an error
     */
    public RoomResponse createRoom(int zoneId, RoomConfiguration roomConfiguration, UserConfig[] usersOrNull);

    /**
     * This creates a new room in the named zone and returns a response to the
     * request. There is an option defined as to whether the zone should be
     * automatically created if the zone does not exist.
     *
     * @param zoneName
     *            The name of the zone to add this room into.
     * @param createZoneIfMissing
     *            If this is true and the zone does not yet exist, the zone will
     *            be created. If the zone is created, it creates it with a
     *            default name. If false and the zone doesn't exist, no room is
     *            created.
     * @param roomConfiguration
     *            The RoomConfiguration element filled in with the parameters
     *            for this newly created room.
     * @param users
     *            The list of users to automatically join by default into the
     *            room. These users must be configured either dynamically with a
     *            call to setupUserinstance or with an entry in the Broker File
     *            using either the XML format, the AS2 format, or the AS3
     *            format.
     * @return
     *            The RoomResponse object containing either the room or the
     *            error why it was not created
     */
    public RoomResponse createRoomInNamedZone(String zoneName, boolean createZoneIfMissing, RoomConfiguration roomConfiguration, Collection<UserConfig> users);

    /**
     * This creates a new room in the named zone and returns a response to the
     * request. There is an option defined as to whether the zone should be
     * automatically created if the zone does not exist.
     *
     * @see #createRoomInNamedZone(String zoneName, boolean createZoneIfMissing, RoomConfiguration roomConfiguration, Collection<UserConfig> users)
     *
     * @param zoneName          The name of the zone in which to create the room
     * @param createZoneIfMissing If true and the zone does not exist, a zone with the given name will be created
     * @param roomConfiguration The room configuration object
     * @param usersOrNull       The array of User Configuration objects or null
     * @return              The RoomResponse object containing either the room ID or an error
     */
    public RoomResponse createRoomInNamedZone(String zoneName, boolean createZoneIfMissing, RoomConfiguration roomConfiguration, UserConfig[] usersOrNull);

    /**
     * This causes a room to be removed from a zone and all operations to stop.
     * If there are any room variable watchers, they are notified with a timeout
     * defined as the following: "This room no longer exists"
     *
     * @param zoneId
     *            The zone containing the room that needs to be destroyed
     * @param roomId
     *            The identifier of the room that needs to be destroyed
     */
    public void destroyRoom(int zoneId, int roomId);

    /**
     * This creates a new room variable. This object enables the sharing of
     * information across the user instances in the room. Any time a variable is
     * changed, it is sent out to watching clients.
     *
     * @param zoneId
     *            The identifier of the zone this room is in
     * @param roomId
     *            The identifier of the room this variable is in
     * @param variableName
     *            The unique name of the variable
     * @param value
     *            The value of the variable
     * @param persistent
     *            Whether the variable should be deleted if the user who created
     *            it leaves.
     * @return
     *            A response to the attempt to create a room variable
     */
    public RoomVariableResponse createRoomVariable(int zoneId, int roomId, String variableName, EsObject value, boolean persistent);


    /**
     * This creates a room variable that is owned by a specific user. This
     * function should be called from within a plug-in to create a URV. The
     * variable will be owned as if the name parameter passed in was a user who
     * called Create Room Variable from the client. The variable will be
     * automatically removed from the server if it is not persistent and the
     * specified user leaves the room. This only applies if the <i>persistent</i>
     * parameter is false. This variable may be locked as if the
     * "setRoomVariableLock" was called. If this variable is locked, it will not
     * use the created user's level to lock. Instead, the specified user's
     * cannot change this variable unless the <i>overrideLock</i> parameter
     * is used and that the user has a permission level higher than 50.
     *
     * @param zoneId
     *            The identifier of the zone this room is in
     * @param roomId
     *            The identifier of the room this variable is in
     * @param variableName
     *            The unique name of the variable
     * @param value
     *            The filled in EsObjectRW representing the value of the
     *            variable to be added.
     * @param persistent
     *            Whether the variable should be deleted if the user who created
     *            it leaves.
     * @param name
     *            The name of the user owning this variable
     * @param locked
     *            Whether or not this URV can be changed by the specified
     *            <i>name</i> parameter.
     * @return
     *            A response representing what happened during the invocation
     */
    public RoomVariableResponse createRoomVariableForUser(int zoneId, int roomId, String variableName, EsObject value, boolean persistent, String name, boolean locked);

    /**
     * This updates a room variable in a room. If the variable is owned by a
     * user or set to be locked so only certain user levels can update it, it
     * can be force updated by a user level of 100.
     *
     * @param zoneId
     *            The identifier of the zone this room is in
     * @param roomId
     *            The identifier of the room this variable is in
     * @param variableName
     *            The unique name of the variable
     * @param overrideLock
     *            If this variable is locked to a given user level, this enables
     *            a user with level 100 to update this variable.
     * @param value
     *            The new EsObjectRW that will replace the existing one.
     * @param persistent
     *            Whether the variable should be deleted if the user who created
     *            it leaves.
     * @param forceAttributeChange
     *            If this is forced, all values are replaced with the new value.
     *            If this is not forced, only values of the same keyword are
     *            replaced.
     * @return
     *            A response indicating whether the variable was successfully
     *            updated
     */
    public RoomVariableResponse updateRoomVariable(int zoneId, int roomId, String variableName, boolean overrideLock, EsObject value, boolean persistent, boolean forceAttributeChange);

    /**
     * This removes an existing room variable from a room. If the room variable
     * is locked, it ignores that lock and deletes it anyway
     *
     * @param zoneId
     *            The identifier of the zone this room is in
     * @param roomId
     *            The identifier of the room this variable is in
     * @param variableName
     *            The unique name of the variable
     * @return
     *            A response indicating whether the variable has been
     *            successfully deleted
     */
    public RoomVariableResponse deleteRoomVariable(int zoneId, int roomId, String variableName);

    /**
     * This reads the value from the extension bound user's server variable in
     * the server. Server variables are similar to user variables but they only
     * are available for as long as the user is online. These variables can be
     * enumerated. Note that server variables cannot be sent down to the client
     * nor are they ever persisted.
     *
     * These variables may be read but not written to or deleted when the user
     * is logged in as a normal user.
     *
     * @param userName
     *            The name of the extension bound user
     * @param serverVariableName
     *            The name of the server variable to be read
     * @return
     *            A response to whether the extension bound user's server
     *            variable was retrieved, and what it contains
     */
    public ExtensionBoundUserServerVariableResponse getExtensionBoundUserServerVariable(String userName, String serverVariableName);

    /**
     * This writes the value from the extension bound user's server variable.
     * Server variables are similar to user variables but they only are
     * available for as long as the user is online. These variables can be
     * enumerated. Note that server variables cannot be sent down to the client
     * nor are they ever persisted. These variables can only be written via API
     * from a plug-in. They may be read from the client but not written to.
     *
     * @param userName
     *            The name of the extension bound user
     * @param serverVariableName
     *            The name of the server variable to be read
     * @param value
     *            The new value to be stored as the value of this server
     *            variable.
     * @return
     *            A response to whether the extension bound user's server
     *            variable was set, or why it was not
     */
    public ExtensionBoundUserServerVariableResponse setExtensionBoundUserServerVariable(String userName, String serverVariableName, Object value);

    /**
     * This removes an extension bound user's server variable from the server.
     * The variable to be removed is specified by name. If the variable does not
     * exist on the server, no action is taken.
     *
     * @param userName
     *            The name of the extension bound user
     * @param serverVariableName
     *            The name of the server variable to be removed
     * @return
     *            A response to whether the extension bound user's server
     *            variable was deleted, and why or why not
     */
    public ExtensionBoundUserServerVariableResponse deleteExtensionBoundUserServerVariable(String userName, String serverVariableName);

    /**
     * This reads the value from the user's server variable in the server.
     * Server variables are similar to user variables but they only are
     * available for as long as the user is online. These variables can be
     * enumerated. Note that server variables cannot be sent down to the client
     * nor are they ever persisted.
     *
     * These variables can only be written via API from a plug-in. They may be
     * read from the client but not written to or deleted when the user is
     * logged in as a normal user.
     *
     * @param userName
     *            The name of the ConnectedUser
     * @param serverVariableName
     *            The name of the server variable to be read
     * @return
     *            A response to whether the server variable was retrieved, and
     *            what it contains
     */
    public UserServerVariableResponse getUserServerVariable(String userName, String serverVariableName);

    /**
     * This writes the value from the user's server variable. Server variables
     * are similar to user variables but they only are available for as long as
     * the user is online. These variables can be enumerated. Note that server
     * variables cannot be sent down to the client nor are they ever persisted.
     * These variables can only be written via API from a plug-in. They may be
     * read from the client but not written to.
     *
     * @param userName
     *            The name of the ConnectedUser
     * @param serverVariableName
     *            The name of the server variable to be read
     * @param value
     *            The new value to be stored as the value of this server
     *            variable.
     * @return
     *            A response indicating the result to trying to sever a user
     *            variable
     */
    public UserServerVariableResponse setUserServerVariable(String userName, String serverVariableName, EsObject value);

    /**
     * This removes a user's server variable from the server. The variable to be
     * removed is specified by name. If the variable does not exist on the
     * server, no action is taken.
     *
     * @param userName
     *            The name of the ConnectedUser
     * @param serverVariableName
     *            The name of the server variable to be removed
     * @return
     *            The response to the attempt to remove a server variable
     */
    public UserServerVariableResponse deleteUserServerVariable(String userName, String serverVariableName);

    /**
     * This creates or updates a user variable. If there is a global user
     * variable with the same name, this call throws an error. This indicates
     * that you should use the Create User Variable For Rooms API method that
     * enables the variable to be stored on the user but used in the room (such
     * as location).
     *
     * If the module name is null, it indicates that the target user is the
     * calling user in the room. When creating a global user variable that is
     * not going to be attached to a room (such as handle, profile pic URL,
     * etc.), then the name parameter is specified as null.
     *
     * @param userName
     *            The name of the ConnectedUser
     * @param variableName
     *            The name of the user variable to be updated
     * @param value
     *            The value to be stored
     * @return
     *            The result to the attempt to update a user variable
     */
    public UserVariableResponse createOrUpdateUserVariable(String userName, String variableName, EsObject value);

    /**
     * This removes a user variable from the server. If the specified user
     * variable exists, it will be removed from the server. If the variable is
     * also marked as persistent, it also will be removed from the persistent
     * data location.
     *
     * For a global user variable, the Module Name parameter should be specified
     * as null since it is a global variable associated with the user and not
     * associated with any particular room. The client who removes this variable
     * must be the same user as the one in the callee.
     *
     * @param userName
     *            The name of the user whose variable is to be removed
     * @param variableName
     *            The name of the user variable to remove
     * @return
     *            A response to the attempt to remove a user variable
     */
    public UserVariableResponse deleteUserVariable(String userName, String variableName);

    /**
     * This reads a user variable from the server. If the user variable exists,
     * it is returned to the requesting client with the appropriate set of
     * values specified.
     *
     * For a global user variable, the Module Name parameter should be specified
     * as null. This is used to identify that the variable to be read is a
     * global one and not a set of local ones.
     *
     * @param userName
     *            The name of the user whose variable is to be retrieved
     * @param variableName
     *            The permanent name of the user variable to read
     * @return
     *            A wrapped response to indicate whether the user variable was
     *            read, and what the user variable contains
     */
    public ReadOnlyUserVariable getUserVariable(String userName, String variableName);

    /**
     * This returns a collection of ReadOnly User Variables for a given user.
     * Note, room-level user variables cannot be retrieved using this method. In
     * order to do so, you'd have to have the room-level plug-in return that
     * information with a message which you will have to pipe into the parsing
     * process used by the ELS language.
     *
     * @param userName
     *            The name of the user whose variables are to be retrieved
     * @return
     *            This is a collection of User Variables that match the filter
     *            being used
     */
    public Collection<ReadOnlyUserVariable> getUserVariables(String userName);

    /**
     * This returns this new instance of this scripting plug-in. Under Scripting
     * Plug-ins, each use of the script instance in a room or zone creates a new
     * instance with its own variables. This is needed if you wish to have each
     * room-level instance of a script send messages only to the people in the
     * room that instantiated it. The Handle of the scripting plugin is unique
     * and can be used in sending messages to a specific plugin instance. It
     * comes from the Scripting API to be added to the front end of all messages
     * so it can be unwrapped on the client and routed back into the correct
     * instance of the scripting plug-in.
     *
     * @return
     *            "****" if this is a server-based plugin; "zone.room" if this is
     *            a room-based or zone-based plugin.
     */
    public String getHandle();

    /**
     * This retrieves the name of this plugin instance
     *
     * @return
     *            The name of this plug-in object
     */
    public String getName();

    /**
     * This retrieves the plugin for this script instance.
     *
     * @return
     *            The name of the plugin for this plug-in object
     */
    public String getExtensionName();

    /**
     * This returns the EsFileSystemConnection instance that is available for
     * communication. Please note that there can be multiple ElectroServer
     * servers on the cluster bus and when this method is invoked, it "binds" to
     * one of those servers. All further and subsequent operations are with that
     * ElectroServer server. If there is a failover, then the file system API
     * fails over to a different ElectroServer instance.
     *
     * @return
     *            the EsFileSystemApi instance bound to a specific ElectroServer
     *            giving access to the file system component running on that
     *            instance of ElectroServer.
     */
    public EsFileSystemApi getFileSystemApi();

    /**
     * Fetches a room variable instance from the specified room
     *
     * @param zoneId
     *            The Zone Identifier for the room
     * @param roomId
     *            The specific identifier of the room to get the variable from
     * @param variableName
     *            The name of the room variable to be retrieved
     * @return
     *            The retrieved ReadOnlyRoomVariable instance
     */
    public ReadOnlyRoomVariable getRoomVariable(int zoneId, int roomId, String variableName);

    /**
     * This returns an enumerator of ReadOnly Room Variables for a given room
     * which can be used to enumerate the set of ReadOnly Room Variables on the
     * device.
     *
     * @param zoneId
     *            The zone Identifier of the target room
     * @param roomId
     *            The room ID of the target room
     * @return
     *            The collection of ReadOnly Room Variables for the specified
     *            room
     */
    public Collection<ReadOnlyRoomVariable> getRoomVariables(int zoneId, int roomId);

    /**
     * This returns a collection of zone values. You can then read each zone
     * value to learn its name, identifier, etc.
     *
     * @return
     *            The collection of zones
     */
    public Collection<ZoneValue> getZones();

    /**
     * This returns a collection of room values.
     *
     * @param zoneId
     *            The zone Identifier for this room
     * @return
     *            A collection of rooms covering the specific room parameters
     */
    public Collection<RoomValue> getRoomsInZone(int zoneId);

    /**
     * This returns a collection of room values based upon the canonical name of
     * the zone
     *
     * @param zoneName
     *            The name of the zone to get the collection of rooms from
     * @return
     *            A collection of rooms covering the specific room parameters
     */
    public Collection<RoomValue> getRoomsInZoneByName(String zoneName);

    /**
     * This returns the Plug-in instance for a specific room-level plug-in. The
     * path to the room-level plug-in is stored using the dot separated zone name
     * of the room and the plug-in name.
     *
     * @param zoneId
     *            The identifier of the zone containing the room
     * @param roomId
     *            The identifier of the room to look in to find the plugin
     * @param pluginName
     *            The name of the plug-in that is sought
     * @return
     *            The Plug-in instance that was found
     */
    public Plugin getRoomPlugin(int zoneId, int roomId, String pluginName);

    /**
     * This returns the Plug-in instance for a specific server-level plug-in.
     *
     * @param pluginName
     *            The name of the server-level plugin to be retrieved
     * @return
     *            The Plug-in instance retrieved
     */
    public Plugin getServerPlugin(String pluginName);

    /**
     * This invokes a room-level plug-in's event with the specified parameters.
     * Each post-joined plug-in has one or more events that are supported. The
     * drop-down box in the bottom of Admin Console shows the list of X and Y
     * methods to be invoked. This returns the results of the method invocation.
     * To invoke a "doStuff" method, specify the name as "doStuff."
     *
     * @param zoneId
     *            The identifier of the zone containing the room to look in to
     *            find the plugin
     * @param roomId
     *            The identifier of the room to look in to find the plugin
     * @param pluginName
     *            The name of the room-level plug-in's event to be invoked from
     *            the AS3 side
     * @param parameters
     *            A filled-in EsObjectRO containing the values to be passed into
     *            the method
     * @return
     *            A constructed EsObjectRO containing a response from the method
     */
    public EsObject callRoomPlugin(int zoneId, int roomId, String pluginName, EsObjectRO parameters);

    /**
     * This invokes a server-level plug-in's event with the specified
     * parameters. Each post-joined plug-in has one or more events that are
     * supported. The drop-down box in the bottom of Admin Console shows the
     * list of X and Y methods to be invoked. This returns the results of the
     * method invocation. To invoke a "doStuff" method, send the sendData method
     * name as "doStuff".
     *
     * @param pluginName
     *            The name of the plugin to be invoked
     * @param parameters
     *            This is a filled in EsObjectRO containing the values to be
     *            passed into the method
     * @return
     *            The return value from the method invocation from the AS3 side.
     *            The return type is an EsObjectRW.
     */
    public EsObject callServerPlugin(String pluginName, EsObjectRO parameters);

    /**
     * Returns the user based off a given user name
     *
     * @param userName
     *            The name of the user to be retrieved
     * @return
     *            The UserValue retrieved from the server
     */
    public UserValue getUser(String userName);

    /**
     * returns true if user is logged in currently
     *
     * @param userName name of user to check for
     * @return true if the user is currently logged in
     */
    public boolean isUserLoggedIn(String userName);

    /**
     * This returns a collection of the users in a given room.
     *
     * @param zoneId The zone Identifier of the target room
     * @param roomId The room ID of the target room
     * @return A collection of users inside a room instance
     */
    public Collection<UserValue> getUsersInRoom(int zoneId, int roomId);

    /**
     * This kicks a user out of a room, if they are in it at this point.
     *
     * @param userName
     *            The name of the UserValue
     * @param zoneId
     *            The identifier of the zone containing the room
     * @param roomId
     *            The identifier of the room to look in to find the user
     * @param message
     *            Message to be sent along to the server-level plugin
     */
    public void kickUserFromRoom(String userName, int zoneId, int roomId, String message);

    /**
     * This bans a user from a room, if they are in it at this point.
     *
     * @param userName
     *            The name of the UserValue
     * @param zoneId
     *            The identifier of the zone containing the room
     * @param roomId
     *            The identifier of the room to look in to find the user
     * @param logoutTimeOut
     *            The length of the banning (in minutes)
     * @param message
     *            Message to be sent along to the server-level plugin
     */
    public void banUserFromRoom(String userName, int zoneId, int roomId, int logoutTimeOut, String message);

    /**
     * This enables a server-level plugin to close the authZone-level connection
     * for an existing user.
     *
     * @param userName
     *            The name of the ConnectedUser to be kicked from the server
     * @param data
     *            An EsObjectRO passed to the server-level plugin
     */
    public void kickUserFromServer(String userName, EsObjectRO data);

    /**
     * This registers a Game configuration that is used by the
     * createGameForUsers() method call. The configurations are a dot-separated
     * string identifying the name of the zone containing a guard room and an
     * actual guard room reference in that
     * zone.<br><br>GCs can be registered or unregistered by a
     * server-level plug-in. Registering a GC requires you reference an existing
     * room configuration. A useful place to create this configuration is in the
     * server start method of the server-level plug-in.This enables all GCs to be
     * created when the server starts.<br><br>In addition, all GCs have the
     * option of using a URL and a URL formatter if necessary. If a URL is
     * specified, the URL will be invoked through an HTTP Get when a Game is
     * about to be started.In addition, if the GC is registered through a method
     * call with a URL Formatter, that formatter will allow additional URL
     * addition parameters so another server such as a game server can be
     * notified of a status change in the loaded GC.<br><br>Please note that if
     * using a URL post with a static URL, you will not get any values other
     * than the server URL and the skin file, passed as the "file" and
     * "serverUrl" query parameters. If instead you are
     * using a URL formatter, the URL Formatter is called and supplied a Map
     * containing a specific set of values. Then the output of the URL formatter
     * is appended to the URL to form the full string. Where the GC is specified
     * using the name path zone.guardRoom, the query then also carries the
     * "gameName", "gameId", "zone", "roomid" and "status" parameters.
     *
     * @param name
     *            A dot separated set of names referring to a guard room. The
     *            first part of the string indicates the zone name and the
     *            second part is the guard room name.
     * @param config
     *            IEG Configuration containing information about how to start up
     *            games
     */
    public void registerGameConfiguration(String name, GameConfiguration config);

    /**
     * This creates a new room and then sends notification to one or more
     * clients to join the newly created room. Under some Versions, the room may
     * be created but the player notification will fail if either the user is no
     * longer online or the credentials are incorrect. This method can also be
     * invoked before a call to register a GC so that it can register two
     * methods for creating rooms. To create the room, it creates the new room
     * based upon the Zone Name and Guard Room Name optional parameters.
     *
     * @param gameName
     *            A token that can be used to identify the particular game for
     *            later lookup using the name
     * @param users
     *            A pair of user name and passwords for every user to be
     *            notified of this game availability
     * @param configName
     *            The name of a configuration previously registered by a call to
     *            registerGameConfiguration()
     * @param zoneName
     *            The name of the zone to create the room in. If this is null,
     *            the guard room from the configuration is used. In addition, a
     *            URL MUST be specified in the guard room configuration unless
     *            this value is specified.
     * @param hidden
     *            This enables you to turn on or off whether a room is hidden
     *            when the room is created. This is useful for the
     *            post-notification step on certain server-level plug-ins. The
     *            room is turned into a player room and a URL is called. Under
     *            certain situations, you may want to start live immediately
     *            (such as on game systems if 4 or more people are joining a
     *            lobby) and other times, you may actually want to check with the
     *            game server to make sure that there is still sufficient space
     *            available in the room.
     * @param locked
     *            This enables you to turn on or off whether a room is locked
     *            when the room is created. This is useful for the
     *            post-notification step on certain server-level plug-ins. The
     *            room is turned into a player room and a URL is called. Under
     *            certain situations, you may want to ensure that once two
     *            people have joined the game, no further people can start
     *            joining.
     * @param userDefinedOptions
     *            This collection is sent to the game server any time the room
     *            player list (such as table, etc.) is changed Note: Once a GC
     *            is deployed and warmed up, the Game Manager catches any
     *            changes made to it in the Admin Console. This means that you
     *            don't have to restart the whole server-level server.
     * @return
     *            The result of the call
     */
    public GameManagerResponse createGameForUsers(String gameName, Collection<String> users, String configName, String zoneName, boolean hidden, boolean locked, EsObject userDefinedOptions);

    /**
     * This creates a new room and then sends notification to one or more
     * clients to join the newly created room. Under some Versions, the room may
     * be created but the player notification will fail if either the user is no
     * longer online or the credentials are incorrect. This method can also be
     * invoked before a call to register a GC so that it can register two
     * methods for creating rooms. To create the room, it creates the new room
     * based upon the Zone Name and Guard Room Name optional parameters.
     *
     * @param gameName
     *            The name of the game
     * @param users
     *            The users to be placed into the game
     * @param configName
     *            The name of the game configuration
     * @param zoneName
     *            This is the name of the zone to buld the Room into
     * @param locked
     *            Whether or not the room is locked
     * @param hidden
     *            Whether or not the room is hidden
     * @param userDefinedOptions
     *            This is an EsObject to be passed in to every user in the game.
     * @return
     *            A response to the call to create a game for users
     */
    public GameManagerResponse createGameForUsers(String gameName, String[] users, String configName, String zoneName, boolean hidden, boolean locked, EsObject userDefinedOptions);

    /**
     * Sends a plug-in message to all of the rooms listed in the map. If you do
     * not have the capacity to send to the room, the room is removed from the
     * response but the messages are sent to the remaining rooms. The eligible
     * rooms and the non-eligible rooms are then returned to the API caller.
     *
     * @param rooms
     *            A map of int to array of int. These represent a number of
     *            rooms in the system
     * @param data
     *            The data to send to that room
     * @return The {@link PluginPublicMessageResponse} with the list of
     *         non-eligible rooms if any
     */
    public PluginPublicMessageResponse sendPluginMessageToRooms(Map<Integer, Collection<Integer>> rooms, EsObjectRO data);

    /**
     * Sends a plug-in message to the entire room. This is the same plug-in
     * message sent by the plug-in with the handle. All room bound plug-ins
     * listening for this message will get it including the originating room-
     * bound plug-in.
     *
     * @param zoneId
     *            The zone for the message
     * @param roomId
     *            The room for the message
     * @param data
     *            The message being sent
     * @return The {@link PluginPublicMessageResponse} indicating whether
     *         sending the message was successful
     */
    public PluginPublicMessageResponse sendPluginMessageToRoom(int zoneId, int roomId, EsObjectRO data);

    /**
     * This returns the Plug-in Public Message Response after attempting to send
     * a plug-in message to all users in all of the rooms in a specified zone.
     *
     * @param zoneId
     *            The zone for the message
     * @param data
     *            The message being sent
     * @return
     *            The {@link PluginPublicMessageResponse} indicating whether
     *            sending the message was successful
     */
    public PluginPublicMessageResponse sendPluginMessageToZone(int zoneId, EsObjectRO data);

    /**
     * Sends a plug-in message to all of the zones listed in the set. If
     * the zone is invalid, it won't be sent out.
     *
     * @param zoneIds
     *            The list of zones being sent to
     * @param data
     *            The mechanism for packaging up the data
     * @return
     *            The {@link PluginPublicMessageResponse} indicating whether
     *            an attempt was made to send a message to a particular zone
     */
    public PluginPublicMessageResponse sendPluginMessageToZones(int[] zoneIds, EsObjectRO data);

    /**
     * Sends a plug-in message to all of the zones listed in the set. If
     * the zone is invalid, it won't be included in the response. However, if
     * the zone is valid, the message will be sent out, but there is no
     * guarantee that it will be received on the target end.
     *
     * @param zoneIds
     *            The list of zones being sent to
     * @param data
     *            The mechanism for packaging up the data
     * @return
     *            The {@link PluginPublicMessageResponse} indicating whether
     *            an attempt was made to send a message to a particular zone
     */
    public PluginPublicMessageResponse sendPluginMessageToZones(Collection<Integer> zoneIds, EsObjectRO data);

    /**
     * Sends a plug-in message for every single user on the server. If it
     * cannot send the message, it sends a non-eligible message to the calling
     * plug-in. This means you could get several non-eligible user indicators
     * for users who have either logged off or can't accept the message. Under
     * a cluster scenario, the result is inclusive of all messages across the
     * entire system so you won't see non-eligible messages from other servers.
     *
     * @param data
     *            The mechanism for packaging up the data
     * @return The {@link PluginPublicMessageResponse}
     */
    public PluginPublicMessageResponse sendPluginMessageToServer(EsObjectRO data);

    /**
     * Sends a plug-in message to a single user. If this is not possible,
     * it is returned in the response. The message will be sent in before
     * the response is returned. The user list indicates any names that
     * aren't valid and couldn't be sent to.
     *
     * @param userName
     *            The name of the single user
     * @param data
     *            The mechanism for packaging up the data
     * @return The {@link PluginPrivateMessageResponse} indicating whether
     *         sending the message was successful
     */
    public PluginPrivateMessageResponse sendPluginMessageToUser(String userName, EsObjectRO data);

    /**
     * Sends a plug-in message to a set of users. If a message cannot be
     * sent, then it is marked as such. Note, under some failover conditions,
     * this list may be empty when there shouldn't be users listed here.
     *
     * @param userNames
     *            The set of users
     * @param data
     *            The mechanism for packaging up the data
     * @return The {@link PluginPrivateMessageResponse} indicating whether
     *            sending the message was successful
     */
    public PluginPrivateMessageResponse sendPluginMessageToUsers(String[] userNames, EsObjectRO data);

    /**
     * Sends a plug-in message to a set of users. If a message cannot be
     * sent, then it is marked as such. Note, under some failover conditions,
     * this list may be empty when there shouldn't be users listed here.
     *
     * @param users
     *            The set of users
     * @param data
     *            The mechanism for packaging up the data
     * @return
     *            The {@link PluginPrivateMessageResponse} message
     */
    public PluginPrivateMessageResponse sendPluginMessageToUsers(Collection<String> users, EsObjectRO data);

}
