/*
 * Holds one named extension's class holders, keyed by handle, for each configuration kind: generic
 * plugins, login, logout and user-variable event handlers, and managed objects. It turns holders
 * into bridges through injected factories. Each add*Holders method fills its per-kind map and also
 * handleMap, which records every handle's kind. Each create* method looks up a handle, fails if it
 * is unknown, builds a bridge and tracks it. init creates factory bridges only for managed-object
 * holders already added, so addManagedObjectHolders must come first. Every collection is a
 * concurrent map or a synchronized wrapper.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.exceptions.ExtensionException;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.extensions.LoginEventFactory;
import com.galvitix.electroserver4.extensions.LogoutEventFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactoryFactory;
import com.galvitix.electroserver4.extensions.PluginFactory;
import com.galvitix.electroserver4.extensions.UserVariableEventFactory;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Extension {

    private final String name;
    /**
     * Maps each handle to its kind across all holder types. If the same handle is added under two
     * kinds, this map keeps the later kind while both per-kind maps keep their holder.
     */
    private final Map<String, PluginConfigurationType> handleMap;
    private final Map<String, ExtensionClassHolder> pluginHolders;
    private final Map<String, ExtensionClassHolder> loginEventHandlerHolders;
    private final Map<String, ExtensionClassHolder> logoutEventHandlerHolders;
    private final Map<String, ExtensionClassHolder> userVariableEventHandlerHolders;
    private final Map<String, ExtensionClassHolder> managedObjectHolders;
    private final List<PluginBridge> pluginBridges;
    private final List<LoginEventHandlerBridge> loginEventBridges;
    private final List<LogoutEventHandlerBridge> logoutEventBridges;
    private final List<UserVariableEventHandlerBridge> userVariableEventBridges;
    /**
     * Users recorded through addTouchedUser and removed through removeTouchedUser; this class only
     * stores them.
     */
    private final Set<ConnectedUser> touchedUsers;
    /**
     * Keyed by managed-object name; a later createManagedObjectFactory for the same name replaces
     * the tracked bridge.
     */
    private final Map<String, ManagedObjectFactoryBridge> managedObjectBridges;
    private final PluginFactory pluginFactory;
    private final LoginEventFactory loginEventFactory;
    private final LogoutEventFactory logoutEventFactory;
    private final UserVariableEventFactory userVariableEventFactory;
    private final ManagedObjectFactoryFactory managedObjectFactoryFactory;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private ClassLoader classLoader;

    public Extension(String name, PluginFactory pluginFactory, LoginEventFactory loginEventFactory, LogoutEventFactory logoutEventFactory, UserVariableEventFactory userVariableEventFactory, ManagedObjectFactoryFactory managedObjectFactoryFactory) {
        this.name = name;
        this.pluginFactory = pluginFactory;
        this.loginEventFactory = loginEventFactory;
        this.logoutEventFactory = logoutEventFactory;
        this.userVariableEventFactory = userVariableEventFactory;
        this.managedObjectFactoryFactory = managedObjectFactoryFactory;
        handleMap = new ConcurrentHashMap<String, PluginConfigurationType>();
        pluginHolders = new ConcurrentHashMap<String, ExtensionClassHolder>();
        loginEventHandlerHolders = new ConcurrentHashMap<String, ExtensionClassHolder>();
        logoutEventHandlerHolders = new ConcurrentHashMap<String, ExtensionClassHolder>();
        userVariableEventHandlerHolders = new ConcurrentHashMap<String, ExtensionClassHolder>();
        managedObjectHolders = new ConcurrentHashMap<String, ExtensionClassHolder>();
        pluginBridges = Collections.synchronizedList(new ArrayList<PluginBridge>());
        loginEventBridges = Collections.synchronizedList(new ArrayList<LoginEventHandlerBridge>());
        logoutEventBridges = Collections.synchronizedList(new ArrayList<LogoutEventHandlerBridge>());
        userVariableEventBridges = Collections.synchronizedList(new ArrayList<UserVariableEventHandlerBridge>());
        managedObjectBridges = new ConcurrentHashMap<String, ManagedObjectFactoryBridge>();
        touchedUsers = Collections.synchronizedSet(new HashSet<ConnectedUser>());
    }

    public void init(ExtensionManager extensionManager) {
        for (Map.Entry<String, ExtensionClassHolder> entry : managedObjectHolders.entrySet()) {
            String name = entry.getKey();
            ExtensionClassHolder holder = entry.getValue();
            // Each holder's initialization parameters become its factory's init params, and the
            // bridge is initialized right after creation.
            ManagedObjectFactoryBridge bridge = createManagedObjectFactory(name, holder.getInitializationParameters(), extensionManager);
            bridge.initializeFactory();
        }
    }

    public PluginBridge createPlugin(String pluginName, String pluginHandle, EsObjectRO initParams, ExtensionManager extensionManager, boolean isServerLevel, int roomId, int zoneId, int gameId) {
        ExtensionClassHolder holder = pluginHolders.get(pluginHandle);
        // An unknown handle fails fast with PluginNotFound rather than returning null.
        if (holder == null) {
            throw new ExtensionException("Unable to find the '" + pluginHandle + "'plugin!", ErrorType.PluginNotFound);
        }
        PluginBridge bridge = pluginFactory.createPlugin(holder, pluginName, pluginHandle, initParams, extensionManager, isServerLevel, roomId, zoneId, gameId);
        // The bridge stays tracked until cleanupPluginBridge is called with it.
        pluginBridges.add(bridge);
        return bridge;
    }

    public void cleanupPluginBridge(PluginBridge pluginBridge) {
        pluginBridges.remove(pluginBridge);
    }

    public LoginEventHandlerBridge createLoginEventHandler(String eventName, String eventHandle, EsObjectRO initParams, ExtensionManager extensionManager) {
        ExtensionClassHolder holder = loginEventHandlerHolders.get(eventHandle);
        // An unknown handle throws EventNotFound; the logout and user-variable variants below
        // follow the same pattern.
        if (holder == null) {
            throw new ExtensionException("Unable to find the specified event!", ErrorType.EventNotFound);
        }
        LoginEventHandlerBridge bridge = loginEventFactory.createEvent(holder, eventName, eventHandle, initParams, extensionManager);
        loginEventBridges.add(bridge);
        return bridge;
    }

    public LogoutEventHandlerBridge createLogoutEventHandler(String eventName, String eventHandle, EsObjectRO initParams, ExtensionManager extensionManager) {
        ExtensionClassHolder holder = logoutEventHandlerHolders.get(eventHandle);
        if (holder == null) {
            throw new ExtensionException("Unable to find the specified event!", ErrorType.EventNotFound);
        }
        LogoutEventHandlerBridge bridge = logoutEventFactory.createEvent(holder, eventName, eventHandle, initParams, extensionManager);
        logoutEventBridges.add(bridge);
        return bridge;
    }

    public UserVariableEventHandlerBridge createUserVariableEventHandler(String eventName, String eventHandle, EsObjectRO initParams, ExtensionManager extensionManager) {
        ExtensionClassHolder holder = userVariableEventHandlerHolders.get(eventHandle);
        if (holder == null) {
            throw new ExtensionException("Unable to find the specified event!", ErrorType.EventNotFound);
        }
        UserVariableEventHandlerBridge bridge = userVariableEventFactory.createEvent(holder, eventName, eventHandle, initParams, extensionManager);
        userVariableEventBridges.add(bridge);
        return bridge;
    }

    public ManagedObjectFactoryBridge createManagedObjectFactory(String name, EsObjectRO initParams, ExtensionManager extensionManager) {
        // The name is the holder handle given to addManagedObjectHolders.
        ExtensionClassHolder holder = managedObjectHolders.get(name);
        if (holder == null) {
            throw new ExtensionException("Unable to find the specified managed object!", ErrorType.ManagedObjectNotFound);
        }
        ManagedObjectFactoryBridge bridge = managedObjectFactoryFactory.createFactory(holder, name, initParams, extensionManager);
        // put replaces any earlier bridge for this name, so acquireObject and releaseObject use
        // the most recent one.
        managedObjectBridges.put(name, bridge);
        return bridge;
    }

    public Object acquireObject(String factoryName, EsObjectRO parameters) {
        // Returns null when there is no bridge for the name or its engine has no factory, so
        // callers must handle null.
        Object object = null;
        ManagedObjectFactoryBridge bridge = managedObjectBridges.get(factoryName);
        if (bridge != null) {
            final ManagedObjectFactory factory = bridge.getFactoryEngine().getManagedObjectFactory();
            if (factory != null) {
                object = factory.acquireObject(parameters);
            }
        }
        return object;
    }

    public void releaseObject(String factoryName, Object object) {
        ManagedObjectFactoryBridge bridge = managedObjectBridges.get(factoryName);
        if (bridge != null) {
            // Does nothing when no bridge or factory exists, mirroring the null result of
            // acquireObject.
            final ManagedObjectFactory factory = bridge.getFactoryEngine().getManagedObjectFactory();
            if (factory != null) {
                factory.releaseObject(object);
            }
        }
    }

    public void addPluginHolders(List<ExtensionClassHolder> holders) {
        for (ExtensionClassHolder holder : holders) {
            // A repeated handle overwrites the earlier holder in both maps.
            pluginHolders.put(holder.getHandle(), holder);
            // handleMap lets getPluginType answer for any handle without searching each per-kind
            // map.
            handleMap.put(holder.getHandle(), PluginConfigurationType.GenericPlugin);
        }
    }

    public void addLoginEventHandlerHolders(List<ExtensionClassHolder> holders) {
        for (ExtensionClassHolder holder : holders) {
            loginEventHandlerHolders.put(holder.getHandle(), holder);
            handleMap.put(holder.getHandle(), PluginConfigurationType.LoginEventHandler);
        }
    }

    public void addLogoutEventHandlerHolders(List<ExtensionClassHolder> holders) {
        for (ExtensionClassHolder holder : holders) {
            logoutEventHandlerHolders.put(holder.getHandle(), holder);
            handleMap.put(holder.getHandle(), PluginConfigurationType.LogoutEventHandler);
        }
    }

    public void addUserVariableEventHandlerHolders(List<ExtensionClassHolder> holders) {
        for (ExtensionClassHolder holder : holders) {
            userVariableEventHandlerHolders.put(holder.getHandle(), holder);
            handleMap.put(holder.getHandle(), PluginConfigurationType.UserVariableEventHandler);
        }
    }

    public void addManagedObjectHolders(List<ExtensionClassHolder> holders) {
        for (ExtensionClassHolder holder : holders) {
            managedObjectHolders.put(holder.getHandle(), holder);
            handleMap.put(holder.getHandle(), PluginConfigurationType.ManagedObject);
        }
    }

    public void addTouchedUser(ConnectedUser user) {
        // Backed by a synchronized HashSet, so adding an equal user twice keeps one entry.
        touchedUsers.add(user);
    }

    public void removeTouchedUser(ConnectedUser user) {
        touchedUsers.remove(user);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live map rather than a copy, so changes made by a caller affect later lookups
     * here.
     */
    public Map<String, ExtensionClassHolder> getPluginHolders() {
        return pluginHolders;
    }

    /**
     * The live synchronized list; iterating it requires synchronizing on the list, as
     * Collections.synchronizedList specifies.
     */
    public List<PluginBridge> getPluginBridges() {
        return pluginBridges;
    }

    /**
     * The live synchronized set; iteration needs a synchronized block on the set.
     */
    public Set<ConnectedUser> getTouchedUsers() {
        return touchedUsers;
    }

    public Map<String, ExtensionClassHolder> getLoginEventHandlerHolders() {
        return loginEventHandlerHolders;
    }

    public Map<String, ExtensionClassHolder> getLogoutEventHandlerHolders() {
        return logoutEventHandlerHolders;
    }

    public List<LoginEventHandlerBridge> getLoginEventBridges() {
        return loginEventBridges;
    }

    public List<LogoutEventHandlerBridge> getLogoutEventBridges() {
        return logoutEventBridges;
    }

    public List<UserVariableEventHandlerBridge> getUserVariableEventBridges() {
        return userVariableEventBridges;
    }

    public Map<String, ManagedObjectFactoryBridge> getManagedObjectBridges() {
        return managedObjectBridges;
    }

    public Map<String, ExtensionClassHolder> getUserVariableEventHandlerHolders() {
        return userVariableEventHandlerHolders;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public Collection<String> getExtensionHandles() {
        // A live key view of handleMap that reflects later additions.
        return handleMap.keySet();
    }

    public PluginConfigurationType getPluginType(String handle) {
        // Null for a handle that was never added.
        return handleMap.get(handle);
    }

}
