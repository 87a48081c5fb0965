/*
 * Contract for loading extensions, creating the plugins and event handlers they provide, running
 * those handlers on login, logout and user variable changes, and managing extension files on disk.
 * The create methods each take an extension name, a name, a handle and an EsObject of init
 * parameters, and createRoomPlugin alone returns the PluginBridge it builds. findServerPlugin
 * retrieves server plugins by name, and getUserVariableEventHandlers lists the handlers behind the
 * user variable callbacks.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.Extension;
import com.galvitix.electroserver4.entities.LoginResults;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariableEventHandlerBridge;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ExtensionManager {

    void loadExtensions(boolean loadAll) throws IOException;

    /**
     * Returns nothing, so any outcome has to come back through results or userVariables, or by
     * throwing.
     */
    void executeLoginEventHandlers(LoginResults results, String password, EsObjectRO esObject, Map<String, EsObject> userVariables, int hashId);

    /**
     * Takes the User object, while the user variable callbacks below identify the user only by a
     * long id.
     */
    void executeLogoutEventHandlers(User user);

    void executeUserVariableCreated(long userId, ReadOnlyUserVariable var);

    /**
     * Both the old and the new variable are passed, so a handler can compare them.
     */
    void executeUserVariableUpdated(long userId, ReadOnlyUserVariable oldVariable, ReadOnlyUserVariable newVariable);

    void executeUserVariableDeleted(long userId, ReadOnlyUserVariable var);

    void executeServerPlugin(String pluginName, ConnectedUser connectedUser, int requestId, EsObject eventParams);

    PluginBridge findServerPlugin(String name);

    /**
     * Room plugins take room and zone ids plus a separate game id argument.
     */
    PluginBridge createRoomPlugin(int roomId, int zoneId, int gameId, String extensionName, String pluginName, String pluginHandle, EsObject initParams);

    /**
     * Returns nothing, unlike createRoomPlugin; a server plugin is reached later through
     * findServerPlugin by name.
     */
    void createServerPlugin(String extensionName, String pluginName, String pluginHandle, EsObject initParams);

    void createLoginEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams);

    void createLogoutEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams);

    void createUserVariableEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams);

    void uploadExtension(String fileName, String workingFileName) throws IOException;

    /**
     * With loadExtensions and uploadExtension, one of only three methods here declared to throw
     * IOException.
     */
    void deleteExtensionFile(String name) throws IOException;

    Extension getExtension(String name);

    Collection<String> getExtensionNames();

    Collection<String> getUploadedExtensionNames();

    Collection<String> getDeletedExtensionNames();

    List<UserVariableEventHandlerBridge> getUserVariableEventHandlers();
}
