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

/**
 * Loads extensions and creates, looks up and invokes their plugins and event handlers.
 */
public interface ExtensionManager {

    void loadExtensions(boolean copyAssembliesFirst) throws IOException;

    /**
     * Returns nothing, so any outcome has to come back through currentErrors or
     * responseParameters, or by throwing.
     */
    void executeLoginEventHandlers(LoginResults currentErrors, String loginName, EsObjectRO contentRO, Map<String, EsObject> responseParameters, int maxUsers);

    void executeLogoutEventHandlers(User user);

    /**
     * User variable callbacks identify the user by a long id, while logout passes the User itself.
     */
    void executeUserVariableCreated(long userId, ReadOnlyUserVariable var);

    void executeUserVariableUpdated(long userId, ReadOnlyUserVariable newValueUserVariable, ReadOnlyUserVariable original);

    void executeUserVariableDeleted(long userId, ReadOnlyUserVariable var);

    void executeServerPlugin(String pluginName, ConnectedUser connectedUser, int requestId, EsObject eventParams);

    PluginBridge findServerPlugin(String handler);

    /**
     * Room plugins take zone and room ids plus a separate iD argument.
     */
    PluginBridge createRoomPlugin(int zoneId, int roomId, int iD, String extensionName, String className, String pluginName, EsObject initParams);

    void createServerPlugin(String name, String className, String pluginAssembly, EsObject initParams);

    void createLoginEventHandler(String className, String fileName, String extensionName, EsObject initParams);

    void createLogoutEventHandler(String className, String fileName, String extensionName, EsObject initParams);

    void createUserVariableEventHandler(String className, String fileName, String extensionName, EsObject initParams);

    /**
     * Upload and delete touch extension storage and may throw IOException.
     */
    void uploadExtension(String name, String data) throws IOException;

    void deleteExtensionFile(String name) throws IOException;

    Extension getExtension(String name);

    Collection<String> getExtensionNames();

    Collection<String> getUploadedExtensionNames();

    Collection<String> getDeletedExtensionNames();

    List<UserVariableEventHandlerBridge> getUserVariableEventHandlers();
}
