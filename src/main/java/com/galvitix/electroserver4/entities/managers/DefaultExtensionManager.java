package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.BaseEventHandlerBridge;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.Extension;
import com.galvitix.electroserver4.entities.LoginEventHandlerBridge;
import com.galvitix.electroserver4.entities.LoginResults;
import com.galvitix.electroserver4.entities.LogoutEventHandlerBridge;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariableEventHandlerBridge;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.exceptions.BaseRoomManagerException;
import com.galvitix.electroserver4.entities.exceptions.ExtensionException;
import com.galvitix.electroserver4.entities.exceptions.ExtensionStartupException;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.ChainAction;
import com.galvitix.electroserver4.extensions.ExtensionFactory;
import com.galvitix.electroserver4.extensions.LoginContext;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.ZoneConfiguration;
import com.galvitix.electroserver4.extensions.config.ExtensionConfiguration;
import com.galvitix.electroserver4.extensions.config.ExtensionConfigurationService;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.utils.ExtensionDirectoryFilter;
import com.galvitix.electroserver4.utils.FileTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultExtensionManager implements ExtensionManager {

    private static final Logger logger = LoggerFactory.getLogger(DefaultExtensionManager.class);
    /**
     * Serialises loadExtensions and the scheduled reload check.
     */
    private final Lock pendingReloadLock;
    /**
     * Keyed by declared extension name. An entry stays until its reload succeeds.
     */
    private final Map<String, ExtensionReloadInfo> extensionsPendingReload;
    /**
     * Keyed by the name declared in Extension.xml.
     */
    private final Map<String, ExtensionInfo> extensions;
    private final Map<String, PluginBridge> serverLevelPlugins;
    /**
     * Copy-on-write lists let dispatch loops iterate without locking while handlers are added or
     * removed.
     */
    private final List<LoginEventHandlerBridge> loginEventHandlers;
    private final List<LogoutEventHandlerBridge> logoutEventHandlers;
    private final List<UserVariableEventHandlerBridge> userVariableEventHandlers;
    private final ExtensionConfigurationService extensionConfigurationService;
    private final Collection<String> deletedExtensions;
    private final Collection<String> uploadedExtensions;
    private final Gateways gateways;
    private final ScheduledExecutorService scheduledExecutorService;
    private final RegistryConfiguration configuration;
    private final ConnectedUsers connectedUsers;
    private RoomManager roomManager;
    private final ExtensionFactory extensionFactory;
    /**
     * Shared empty array used in place of a null listing.
     */
    private static final File[] NO_FILES = new File[0];

    public DefaultExtensionManager(Gateways gateways, ScheduledExecutorService scheduledExecutorService,
            RegistryConfiguration configuration, ExtensionFactory extensionFactory, ConnectedUsers connectedUsers) {
        this.gateways = gateways;
        this.connectedUsers = connectedUsers;

        pendingReloadLock = new ReentrantLock();
        extensionsPendingReload = new ConcurrentHashMap<String, ExtensionReloadInfo>();
        extensions = new ConcurrentHashMap<String, ExtensionInfo>();
        serverLevelPlugins = new ConcurrentHashMap<String, PluginBridge>();
        loginEventHandlers = new CopyOnWriteArrayList<LoginEventHandlerBridge>();
        logoutEventHandlers = new CopyOnWriteArrayList<LogoutEventHandlerBridge>();
        userVariableEventHandlers = new CopyOnWriteArrayList<UserVariableEventHandlerBridge>();
        extensionConfigurationService = new ExtensionConfigurationService();
        deletedExtensions = new HashSet<String>();
        uploadedExtensions = new HashSet<String>();
        this.scheduledExecutorService = scheduledExecutorService;
        this.configuration = configuration;
        this.extensionFactory = extensionFactory;
    }

    /**
     * Order matters: snapshot the registered extensions, scan the source folder, drop sources that
     * are unchanged or queued for reload and destroy those whose source is gone, deploy what
     * remains, then start. With loadAll false only the newly deployed extensions are started.
     */
    public void loadExtensions(boolean loadAll) throws IOException {
        // tryLock rather than lock: if a load or a scheduled reload check already holds the lock,
        // this call returns at once and loads nothing. Callers cannot tell a skipped pass from a
        // completed one.
        if (!pendingReloadLock.tryLock()) {
            return;
        }
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Loading extensions");
            }
            // get a copy of the extensions found
            Collection<Map.Entry<String, ExtensionInfo>> existingExtensions = new HashSet<Map.Entry<String, ExtensionInfo>>(extensions.entrySet());
            // filter out any new extensions that require an update
            List<File> extensionsToLoad = getExtensionsToLoad();
            if (logger.isDebugEnabled()) {
                logger.debug("Found " + extensionsToLoad.size() + " extensions to load...");
            }
            // check each existing extensionName against the ones to be loaded
            validateExistingExtensions(existingExtensions, extensionsToLoad);
            // deploy all extensions found/changed
            deployExtensions(extensionsToLoad);
            // determine which extensions to be started
            Collection<ExtensionInfo> extensionsToStart = determineExtensionsToStart(extensionsToLoad, loadAll);
            // start all the extensions!!!!
            startExtensions(extensionsToStart);
        } finally {
            pendingReloadLock.unlock();
        }
    }

    /**
     * Checks for existing extensions, to make sure they are still valid. If it
     * determines that an extension is no longer valid, re-deploy it, and start
     * it.
     *
     * @param existingExtensions
     * @param extensionsToLoad
     */
    private void validateExistingExtensions(Collection<Map.Entry<String, ExtensionInfo>> existingExtensions, List<File> extensionsToLoad) {
        // process each extension found
        for (Map.Entry<String, ExtensionInfo> existingExtension : existingExtensions) {
            validateExtension(existingExtension, extensionsToLoad);
        }
    }

    private void validateExtension(Map.Entry<String, ExtensionInfo> existingExtension, List<File> extensionsToLoad) {
        ExtensionInfo extensionInfo = existingExtension.getValue();
        if (logger.isInfoEnabled()) {
            logger.info("Found existing extension - '" + extensionInfo.getExtensionName() + "'");
        }
        // check to see if the extension has an update
        String newExtensionPath = Constants.EXTENSIONS_DIRECTORY + Constants.DIRECTORY_SEPARATOR + extensionInfo.getExtensionFileName();
        // extensionsToLoad.remove relies on File.equals, which compares paths. This path must be
        // built the same way as the entries listFiles returned in getExtensionsToLoad.
        File newExtension = new File(newExtensionPath);
        if (newExtension.exists()) {
            if (logger.isInfoEnabled()) {
                logger.info("Checking to see if this extension is out of date");
            }
            String existingHash = extensionInfo.getHashData();
            String newHash = generateHash(newExtension);
            // check to see if the extension has changed
            if (existingHash.equals(newHash)) {
                if (logger.isInfoEnabled()) {
                    logger.info("Existing extension is up to date");
                }
                // unfortunately we cannot do this outside this loop
                // since this extension does exist, we don't care about it
                extensionsToLoad.remove(newExtension);
            } else {
                // Only the first detected change is queued. Later changes to the same source are
                // tracked by the reload task through setCurrentHash, not here.
                if (!extensionsPendingReload.containsKey(extensionInfo.getExtensionName())) {
                    extensionsPendingReload.put(extensionInfo.getExtensionName(), new ExtensionReloadInfo(extensionInfo, newExtension, newHash));
                }
                // A changed extension is taken out of the immediate deploy. The old version keeps
                // running until the reload task sees the source stay stable.
                extensionsToLoad.remove(newExtension);
            }
        } else {
            if (logger.isInfoEnabled()) {
                logger.info("Extension is no longer required. Deleting.");
            }
            // delete the extension and stop it from running
            destroyExtension(extensionInfo);
        }
        // The check runs after a 5 second delay and reschedules itself while anything is still
        // pending.
        if (!extensionsPendingReload.isEmpty()) {
            // create a task to check the extensions for updates
            scheduledExecutorService.schedule(new Runnable() {

                public void run() {
                    try {
                        // lock() blocks, unlike the tryLock in loadExtensions. This check waits
                        // for a running load to finish, and any loadExtensions call made while it
                        // runs returns without doing anything.
                        pendingReloadLock.lock();
                        if (logger.isDebugEnabled()) {
                            logger.debug("Starting extension reload check...");
                        }
                        // get a copy of the extensions to reload
                        Collection<String> extensionNames = new ArrayList<String>(extensionsPendingReload.keySet());
                        // check each extension to see if is /still/ out of date
                        for (String extensionName : extensionNames) {
                            ExtensionReloadInfo reloadInfo = extensionsPendingReload.get(extensionName);
                            String newHash = generateHash(reloadInfo.getNewExtension());
                            // A reload happens only when the source hashes the same on two checks
                            // 5 seconds apart, so the source has stopped changing for one
                            // interval. If it is still changing, the new hash is stored and
                            // compared on the next round.
                            if (newHash.equals(reloadInfo.getCurrentHash())) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("Existing extension [" + extensionName + "] is out of date. Deleting.");
                                }
                                // destroy the extension
                                destroyExtension(reloadInfo.getExtensionInfo());
                                if (logger.isInfoEnabled()) {
                                    logger.info("Reloading extension [" + extensionName + "].");
                                }
                                // re-deploy the extension to the working folder
                                ExtensionInfo extensionInfo = deployExtension(reloadInfo.getNewExtension(), reloadInfo.getCurrentHash());
                                // start the extension back up
                                startExtension(extensionInfo.getExtensionName());
                                createConfiguredComponents(extensionInfo.getExtensionName());
                                // remove the extension from the pending reload queue
                                extensionsPendingReload.remove(extensionName);
                            } else {
                                reloadInfo.setCurrentHash(newHash);
                            }
                        }
                        // if we still have some extensions to reload, go again
                        if (!extensionsPendingReload.isEmpty()) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Rescheduling extension reload check...");
                            }
                            // Reschedules this same Runnable. It stops only once every pending
                            // extension has been reloaded.
                            scheduledExecutorService.schedule(this, 5, TimeUnit.SECONDS);
                        }
                    } finally {
                        pendingReloadLock.unlock();
                    }
                }
            }, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns a new mutable list because validateExtension removes entries from it.
     */
    private List<File> getExtensionsToLoad() {
        File extensionsDirectory = new File(Constants.EXTENSIONS_DIRECTORY);
        // listFiles returns null when the directory is missing or cannot be read. That case is
        // treated as no extensions.
        File[] newExtensions = extensionsDirectory.listFiles(new ExtensionDirectoryFilter());
        if (null == newExtensions) {
            newExtensions = NO_FILES;
        }
        // determine new extensions to be loaded
        return new ArrayList<File>(Arrays.asList(newExtensions));
    }

    private void deployExtensions(List<File> extensionsToLoad) {
        // copy the extensions to the working path
        for (File extensionPath : extensionsToLoad) {
            String hash = generateHash(extensionPath);
            deployExtension(extensionPath, hash);
        }
    }

    /**
     * Deploys the extension to the working extension path, and then store the
     * info in the extensions map.
     *
     * @param extension
     * @param hashData
     * @return the stored extension info
     */
    private ExtensionInfo deployExtension(File extension, String hashData) {
        if (logger.isInfoEnabled()) {
            logger.info("Deploying extension - '" + extension.getName() + "'");
        }
        // create a new ExtensionInfo object
        ExtensionInfo info = new ExtensionInfo(extension.getName(), hashData, configuration);
        // copy extension to working folder
        String workingExtensionPath = info.getExtensionPath();
        // The working copy lives under the server temp directory, named by content hash. Identical
        // content maps to the same folder, and changed content gets a new one.
        File workingExtension = new File(workingExtensionPath);
        try {
            copyExtensionToWorkingFolder(extension, workingExtension, true);
        } catch (IOException e) {
            throw new ExtensionStartupException("Extension " + info.getExtensionName() + " failed to deploy [" + e.getMessage() + "]", e);
        }
        // loads the extension config XML
        ExtensionConfiguration config = loadExtensionConfiguration(info.getExtensionPath());
        // stores the extension config in ExtensionInfo
        info.setExtensionConfig(config);
        // set the name of the extension
        info.setExtensionName(config.getName());
        // attempt to store the ExtensionInfo in the extensions map
        if (!extensions.containsKey(info.getExtensionName())) {
            // if we don't already have one by that name
            extensions.put(info.getExtensionName(), info);
            return info;
        } else {
            // Extensions are keyed by the name in Extension.xml, not the file name. A second
            // source declaring an already registered name throws and is not registered.
            throw new ExtensionStartupException("Duplicate extension found.  Extension " + info.getExtensionName() + " is already loaded.");
        }
    }

    /**
     * Determine if all the extensions should start, or just the new ones.
     *
     * @param extensionsToLoad
     * @param loadAll
     * @return the extensions to start
     */
    private Collection<ExtensionInfo> determineExtensionsToStart(List<File> extensionsToLoad, boolean loadAll) {
        Collection<ExtensionInfo> extensionsToStart = new ArrayList<ExtensionInfo>();
        if (loadAll) {
            for (Map.Entry<String, ExtensionInfo> extension : extensions.entrySet()) {
                extensionsToStart.add(extension.getValue());
            }
        } else {
            for (File newExtension : extensionsToLoad) {
                // The file or directory name minus ".zip"/".jar" must equal the name declared in
                // Extension.xml. This map is keyed by the declared name, and startExtension needs
                // a registered name.
                extensionsToStart.add(extensions.get(getExtensionName(newExtension)));
            }
        }
        return extensionsToStart;
    }

    /**
     * Method for deleting an extension.
     *
     * @param info
     */
    private void destroyExtension(ExtensionInfo info) {
        // get reference to the extension that will be destroyed
        Extension extension = info.getExtension();
        // get reference to extension name
        String extensionName = info.getExtensionName();
        // remove the extension
        extensions.remove(extensionName);
        // remove the logout event handlers
        destroyAndRemove(extension.getLogoutEventBridges(), logoutEventHandlers);
        // remove the user variable event handlers
        destroyAndRemove(extension.getUserVariableEventBridges(), userVariableEventHandlers);
        // remove the login event handlers
        if (destroyAndRemove(extension.getLoginEventBridges(), loginEventHandlers)) {
            // kick all connected users since the login event handlers are gone
            for(ConnectedUser user:connectedUsers.getAll()){
                // Runs only when the extension registered at least one login handler. Every
                // connected user is kicked, not only users of this extension, because the login
                // chain has changed.
                user.kick(ErrorType.ExtensionForcedReload);
            }
        }
        // remove plug-ins
        List<PluginBridge> bridges = extension.getPluginBridges();
        // Holds the list's monitor while iterating, as a synchronized wrapper list requires.
        synchronized (bridges) {
            for (PluginBridge bridge : bridges) {
                // remove the plug-in by name from the server-level plug-in map
                serverLevelPlugins.remove(bridge.getName());
                if (bridge.isServerLevel()) {
                    // kick the users who have touched this extension
                    for(ConnectedUser user:extension.getTouchedUsers()){
                        user.kick(ErrorType.ExtensionForcedReload);
                    }
                } else {
                    // This is a room-level plug-in so we must destroy the room -- but get the room out of the room manager first
                    Zone zone = roomManager.getZone(bridge.getZoneId());
                    if (null != zone) {
                        // it also must destroy the room to make the room not in use anymore which is not the case by
                        // just destroying the plugin.
                        zone.destroyRoom(bridge.getRoomId());
                    }
                }
                // destroy the plug-in
                bridge.destroyPlugin();
            }
        }

        // A failure to delete the working directory is only logged, so the rest of the teardown is
        // not undone.
        try {
            // cleanup the extension directory that we are done with
            File extensionDirectory = new File(info.getExtensionPath());
            FileTools.deleteDirectoryTree(extensionDirectory);
        } catch (IOException e) {
            logger.error("Unable to cleanup extension directory", e);
        }
    }

    /**
     * A reload destroyed what the old code ran; this creates again, from the new code, the server
     * plugins, login and logout handlers and persistent rooms that the registry configuration
     * names in the extension. Reloaded login handlers go to the end of the chain.
     */
    private void createConfiguredComponents(String extensionName) {
        for (ExtensionComponentConfiguration plugin : configuration.getPlugins()) {
            if (plugin.getExtensionName().equals(extensionName)) {
                createServerPlugin(extensionName, plugin.getName(), plugin.getHandle(), plugin.getVariables());
            }
        }
        for (ExtensionComponentConfiguration handler : configuration.getLoginEventHandlers()) {
            if (handler.getExtensionName().equals(extensionName)) {
                createLoginEventHandler(extensionName, handler.getName(), handler.getHandle(), handler.getVariables());
            }
        }
        for (ExtensionComponentConfiguration handler : configuration.getLogoutEventHandlers()) {
            if (handler.getExtensionName().equals(extensionName)) {
                createLogoutEventHandler(extensionName, handler.getName(), handler.getHandle(), handler.getVariables());
            }
        }
        try {
            for (ZoneConfiguration zone : configuration.getZones()) {
                for (RoomConfiguration room : zone.getRooms()) {
                    for (ExtensionComponentConfiguration plugin : room.getPlugins()) {
                        if (plugin.getExtensionName().equals(extensionName)) {
                            roomManager.publishRoom(zone.getZoneName(), room, -1);
                            break;
                        }
                    }
                }
            }
        } catch (BaseRoomManagerException e) {
            throw new ExtensionStartupException("Extension " + extensionName + " lost a persistent room [" + e.getMessage() + "]", e);
        }
    }

    /**
     * Start all extensions that need to be started.
     *
     * @param extensionsToStart
     */
    private void startExtensions(Collection<ExtensionInfo> extensionsToStart) {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting extensions [extensionCount=" + extensionsToStart.size() + "]");
        }
        for (ExtensionInfo info : extensionsToStart) {
            startExtension(info.getExtensionName());
        }
    }

    /**
     * Method for turning the extension back on.
     *
     * @param extensionName The name of the extension.
     */
    private void startExtension(String extensionName) {
        // this wrapper try-catch will remove the extension on an unsuccesful start
        try {
            // Until init returns and setExtension runs, getExtension returns null for this name.
            // createPlugin and the create*EventHandler methods cannot find the extension before
            // then.
            if (logger.isDebugEnabled()) {
                logger.debug("Starting extension " + extensionName);
            }
            // find the extension that has the given name
            ExtensionInfo storedInfo = extensions.get(extensionName);
            // gets the extension config
            ExtensionConfiguration config = storedInfo.getExtensionConfig();
            // load the extension
            Extension extension = loadExtension(storedInfo.getExtensionPath(), config);
            // initializes the extension
            extension.init(this);
            // stores the extension in the ExtensionInfo object
            storedInfo.setExtension(extension);

            if (logger.isDebugEnabled()) {
                logger.debug("Extension " + extensionName + " started.");
            }
        } catch (Throwable t) {
            // Any Throwable, including an unregistered name, unregisters the extension and is
            // rethrown. startExtensions and loadExtensions then stop, so extensions after this one
            // are not started in that pass.
            extensions.remove(extensionName);
            throw new ExtensionStartupException("Extension " + extensionName + " failed to start [" + t.getMessage() + "]", t);
        }
    }

    private static <T extends BaseEventHandlerBridge> boolean destroyAndRemove(List<T> bridges, List<T> activeBridges) {
        synchronized (bridges) {
            for (T bridge : bridges) {
                // Removed from the active list before destroyEvent, so later dispatches no longer
                // see it. A dispatch already iterating the copy-on-write snapshot can still reach
                // it.
                activeBridges.remove(bridge);
                bridge.destroyEvent();
            }
        }
        // True when the extension had at least one bridge of this kind. destroyExtension uses this
        // to decide whether to kick users.
        return !bridges.isEmpty();
    }

    private void copyExtensionToWorkingFolder(File extension, File targetDirectory, boolean ignoreHidden) throws IOException {
        if (!targetDirectory.exists()) {
            if (logger.isDebugEnabled()) {
                logger.debug("Creating directory " + targetDirectory.getAbsolutePath());
            }
            // mkdir creates only the last path element, so the server temp directory must already
            // exist.
            targetDirectory.mkdir();
        }
        if (isArchive(extension)) {
            unpackZip(extension, targetDirectory);
        } else {
            FileTools.copyDirectory(extension, targetDirectory, ignoreHidden);
        }

    }

    private void unpackZip(File extension, File targetDirectory) {
        long start = System.currentTimeMillis();
        JarFile jar = null;
        try {
            jar = new JarFile(extension);
            Enumeration<JarEntry> enumEntries = jar.entries();
            byte[] buffer = new byte[8196];
            String targetPath = targetDirectory.getCanonicalPath();
            while (enumEntries.hasMoreElements()) {
                JarEntry entry = enumEntries.nextElement();
                File f = new File(targetDirectory, entry.getName());
                String entryPath = f.getCanonicalPath();
                // Every entry must resolve, after canonicalisation, to the target directory or
                // somewhere under it. Entries such as "../x" are rejected. The separator is
                // appended so that a target of "/tmp/ab" does not accept "/tmp/abc/x" by prefix.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Archive entry " + entry.getName() + " is outside of " + targetDirectory);
                }
                if (entry.isDirectory()) {
                    f.mkdir();
                } else {
                    // Entries may appear without a preceding directory entry, so missing parent
                    // directories are created here.
                    File parent = f.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    InputStream inStream = jar.getInputStream(entry);
                    try {
                        OutputStream outStream = new BufferedOutputStream(new FileOutputStream(f));
                        try {
                            int n;
                            while (-1 != (n = inStream.read(buffer))) {
                                outStream.write(buffer, 0, n);
                            }
                        } finally {
                            outStream.close();
                        }
                    } finally {
                        inStream.close();
                    }
                }
            }
        } catch (IOException e) {
            // I/O failures leave as an unchecked RuntimeException, not as the IOException that
            // deployExtension catches.
            throw new RuntimeException(e);
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    logger.error("Unable to close archive " + extension, e);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Extracted " + extension + " to " + targetDirectory + " in " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private ExtensionConfiguration loadExtensionConfigurationInZip(File extension) throws IOException {
        JarFile jar = new JarFile(extension);
        try {
            Enumeration<JarEntry> enumEntries = jar.entries();
            while (enumEntries.hasMoreElements()) {
                JarEntry entry = enumEntries.nextElement();
                if (entry.isDirectory()) {
                    // directories are skipped
                } else {
                    // Matches "Extension.xml" case-insensitively and only at the archive root. A copy
                    // inside a subfolder does not match, and the first match wins.
                    if (entry.getName().equalsIgnoreCase(Constants.EXTENSION_CONFIGURATION_XML)) {
                        InputStream inStream = jar.getInputStream(entry);
                        try {
                            return extensionConfigurationService.buildExtensionConfiguration(inStream);
                        } finally {
                            if (inStream != null) {
                                inStream.close();
                            }
                        }
                    }
                }
            }
            // Null means the archive has no root Extension.xml. uploadExtension then ignores the
            // upload.
            return null;
        } finally {
            jar.close();
        }
    }

    /**
     * Load the extension configuration from the Extension.xml file in the
     * given working path.
     */
    private ExtensionConfiguration loadExtensionConfiguration(String workingPath) {
        return extensionConfigurationService.buildExtensionConfiguration(workingPath
                + Constants.DIRECTORY_SEPARATOR,
                Constants.EXTENSION_CONFIGURATION_XML);
    }

    /**
     * Load the extension from the given path using the extension factory.
     */
    private Extension loadExtension(String extensionPath, ExtensionConfiguration config) {
        return extensionFactory.buildExtensionFromConfiguration(extensionPath, config);
    }

    public void executeLoginEventHandlers(LoginResults results, String password, EsObjectRO esObject, Map<String, EsObject> userVariables, int hashId) {
        if (logger.isDebugEnabled()) {
            logger.debug("Starting ExtensionManager.executeLoginEventHandlers");
        }
        // add the user variables from the cache
        results.setUserVariables(userVariables);
        // With no login handlers, results keep only the cached user variables set above, and
        // success and error are left as they were.
        if (!loginEventHandlers.isEmpty()) {
            Map<String, Map<Object, Object>> extensionSpecificVars = new HashMap<String, Map<Object, Object>>();
            // extensionSpecificVars is handed to the context and later returned as the
            // extension-bound variables. Handlers fill it through the context.
            LoginContext context = new LoginContext(esObject, extensionSpecificVars, userVariables, hashId);
            context.setUserName(results.getUserName());
            context.setPassword(password);
            context.setPermissionSetId(results.getPermissionSetId());
            boolean success = true;
            for (LoginEventHandlerBridge eventHandler : loginEventHandlers) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Executing '" + eventHandler.getName() + "' login event handler");
                }
                context.setCurrentExtension(eventHandler.getExtensionName());
                // A handler that throws leaves the action at Fail, so any exception fails the
                // login.
                ChainAction action = ChainAction.Fail;
                try {
                    action = eventHandler.executeLogin(context);
                } catch (Throwable t) {
                    if (logger.isErrorEnabled()) {
                        logger.error("Error attempting to execute login event handler, forcing automatic login failure!", t);
                    }
                }
                // Handlers run in registration order and share one context, so later handlers see
                // earlier changes. OkAndStop ends the chain with success, Fail ends it with
                // failure, and any other action continues to the next handler.
                if (action == ChainAction.OkAndStop) {
                    break;
                } else if (action == ChainAction.Fail) {
                    success = false;
                    break;
                }
            }
            results.setSuccess(success);
            // Values from the context are copied into the results only on success. The response
            // parameters below are copied in both cases.
            if (success) {
                results.setUserName(context.getUserName());
                results.setUserServerVariables(context.getUserServerVariables());
                results.setUserVariables(context.getUserVariables());
                results.setExtensionBoundVariables(extensionSpecificVars);
                results.setBuddyListEntries(context.getBuddyListEntries());
                results.setPermissionSetId(context.getPermissionSetId());
            } else {
                results.setError(ErrorType.LoginEventHandlerFailure);
            }
            results.setEsObject(context.getResponseParameters());
        }
    }

    /**
     * Iterate thru the logout event handlers and execute each one.
     *
     * @param user
     */
    public void executeLogoutEventHandlers(User user) {
        for (LogoutEventHandlerBridge eventHandler : logoutEventHandlers) {
            eventHandler.executeLogout(user);
        }
    }

    public void executeUserVariableCreated(long userId, ReadOnlyUserVariable variable) {
        for (UserVariableEventHandlerBridge eventHandler : userVariableEventHandlers) {
            eventHandler.userVariableCreated(userId, variable);
        }
    }

    public void executeUserVariableUpdated(long userId, ReadOnlyUserVariable oldVariable, ReadOnlyUserVariable newVariable) {
        for (UserVariableEventHandlerBridge eventHandler : userVariableEventHandlers) {
            eventHandler.userVariableUpdated(userId, oldVariable, newVariable);
        }
    }

    public void executeUserVariableDeleted(long userId, ReadOnlyUserVariable variable) {
        for (UserVariableEventHandlerBridge eventHandler : userVariableEventHandlers) {
            eventHandler.userVariableDeleted(userId, variable);
        }
    }

    public void executeServerPlugin(String name, ConnectedUser user, int requestId, EsObject parameters) {
        if (logger.isDebugEnabled()) {
            logger.debug("executeServerPlugin - " + name);
        }
        PluginBridge plugin = findServerPlugin(name);
        // Unknown plug-in names get a PluginNotFound error carrying the request id, so the client
        // can match it to its request.
        if (plugin == null) {
            ClientGenericErrorResponseMessage response = new ClientGenericErrorResponseMessage();
            response.setRequestMessageType(MessageType.ClientInvokePluginRequest);
            response.setRequestId(requestId);
            response.setErrorType(ErrorType.PluginNotFound);
            gateways.sendMessageToUser(response, user);
        } else {
            plugin.pluginRequest(requestId, user, parameters);
        }
    }

    public PluginBridge findServerPlugin(String name) {
        return serverLevelPlugins.get(name);
    }

    public PluginBridge createRoomPlugin(int roomId, int zoneId, int gameId, String extensionName, String pluginName, String pluginHandle, EsObject initParams) {
        return createPlugin(extensionName, pluginName, pluginHandle, initParams, false, roomId, zoneId, gameId);
    }

    /**
     * This method creates and stores a server-level plugin and initializes
     * it. If any error occurs, this method throws an exception.
     *
     * @param extensionName
     * @param pluginName
     * @param pluginHandle
     * @param initParams
     */
    public void createServerPlugin(String extensionName, String pluginName, String pluginHandle, EsObject initParams) {
        try {
            if (logger.isInfoEnabled()) {
                logger.info("Creating server-level plugin named " + pluginName);
            }
            // Server-level plug-ins have no room, zone or game, so -1 is passed for each.
            PluginBridge bridge = createPlugin(extensionName, pluginName, pluginHandle, initParams, true, -1, -1, -1);
            // Registered before initializePlugin, so the plug-in can be found by name while it
            // initialises.
            serverLevelPlugins.put(bridge.getName(), bridge);
            bridge.initializePlugin();
        } catch (Throwable t) {
            throw new ExtensionStartupException("Unable to create server plugin [Extension Name=" + extensionName + ", Plugin Name=" + pluginName + ", Plugin Handle=" + pluginHandle + ", Error Message=" + t.getMessage() + "]", t);
        }
    }

    /**
     * This method creates the plug-in from the named extension, from the plug-in
     * by the provided name in that extension.
     *
     * @param extensionName This is the unique identifer for finding an extension.
     * @param pluginName This is the unique identifer for finding a plug-in in an extension.
     * @param pluginHandle The plug-in will be mapped to this handle for callbacks.
     * @param initParams These parameters are passed into the plug-in at creation time.
     * @param isServerLevel Set to true if this is a server-level plug-in.
     * @param roomId The ID of the room this plug-in is attached to.
     * @param zoneId The ID of the zone this plug-in should live in.
     * @param gameId The ID of the "game" in the zone that the plug-in will be attached to. This is not needed if
     *               the isServerLevel argument is set to true.
     * @return The newly created plug-in.
     * @throws ExtensionException if the extension cannot be found.
     */
    private PluginBridge createPlugin(String extensionName, String pluginName, String pluginHandle, EsObject initParams, boolean isServerLevel, int roomId, int zoneId, int gameId) {
        PluginBridge plugin;
        // find the extension by name
        Extension extension = getExtension(extensionName);
        if (extension == null) {
            throw new ExtensionException("Unable to find extension by name '" + extensionName + "'", ErrorType.ExtensionNotFound);
        } else {
            plugin = extension.createPlugin(pluginName, pluginHandle, initParams, this, isServerLevel, roomId, zoneId, gameId);
        }
        return plugin;
    }

    public void createLoginEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams) {
        try {
            // find the extension by name
            Extension extension = getExtension(extensionName);
            if (extension == null) {
                throw new ExtensionException("Unable to find extension by name '" + extensionName + "'", ErrorType.ExtensionNotFound);
            } else {
                LoginEventHandlerBridge bridge = extension.createLoginEventHandler(eventName, eventHandle, initParams, this);
                // Initialised before it is added, so dispatch never reaches a handler whose
                // initialisation has not finished. Any failure, including a missing extension,
                // surfaces as ExtensionStartupException.
                bridge.initializeEvent();
                getLoginEventHandlers().add(bridge);
            }
        } catch (Throwable t) {
            throw new ExtensionStartupException("Unable to create login event handler [Extension Name=" + extensionName + ", Event Name=" + eventName + ", Event Handle=" + eventHandle + ", Error Message=" + t.getMessage() + "]", t);
        }
    }

    public void createLogoutEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams) {
        try {
            // find the extension by name
            Extension extension = getExtension(extensionName);
            if (extension == null) {
                throw new ExtensionException("Unable to find extension by name '" + extensionName + "'", ErrorType.ExtensionNotFound);
            } else {
                LogoutEventHandlerBridge bridge = extension.createLogoutEventHandler(eventName, eventHandle, initParams, this);
                bridge.initializeEvent();
                getLogoutEventHandlers().add(bridge);
            }
        } catch (Throwable t) {
            throw new ExtensionStartupException("Unable to create logout event handler [Extension Name=" + extensionName + ", Event Name=" + eventName + ", Event Handle=" + eventHandle + ", Error Message=" + t.getMessage() + "]", t);
        }
    }

    public void createUserVariableEventHandler(String extensionName, String eventName, String eventHandle, EsObject initParams) {
        try {
            // find the extension by name
            Extension extension = getExtension(extensionName);
            if (extension == null) {
                throw new ExtensionException("Unable to find extension by name '" + extensionName + "'", ErrorType.ExtensionNotFound);
            } else {
                UserVariableEventHandlerBridge bridge = extension.createUserVariableEventHandler(eventName, eventHandle, initParams, this);
                bridge.initializeEvent();
                getUserVariableEventHandlers().add(bridge);
            }
        } catch (Throwable t) {
            throw new ExtensionStartupException("Unable to create user variable event handler event handler [Extension Name=" + extensionName + ", Event Name=" + eventName + ", Event Handle=" + eventHandle + ", Error Message=" + t.getMessage() + "]", t);
        }
    }

    public void uploadExtension(String fileName, String workingFileName) throws IOException {
        File extensionFile = new File(workingFileName);
        ExtensionConfiguration config = this.loadExtensionConfigurationInZip(extensionFile);
        // Only archives with an Extension.xml are accepted. Otherwise nothing is copied or
        // deleted, and the working file stays where it is.
        if (config != null) {
            // The current source of the same declared name is removed before copying, so the next
            // scan does not find two sources for one name. Running code is not touched here; the
            // next loadExtensions pass picks up the change.
            this.deleteExtensionFile(config.getName());
            FileTools.copyFile(extensionFile, new File(fileName));
            extensionFile.delete();
            this.uploadedExtensions.add(config.getName());
        }
    }

    public void deleteExtensionFile(String extensionName) throws IOException {
        // Unregistered names are ignored. A directory source is deleted as a tree and an archive
        // as a single file.
        if (extensions.containsKey(extensionName)) {
            ExtensionInfo extensionInfo = extensions.get(extensionName);
            File extensionFile = new File("extensions/" + extensionInfo.getExtensionFileName());
            if (extensionFile.isDirectory()) {
                FileTools.deleteDirectoryTree(extensionFile);
            } else if (!extensionFile.delete()) {
                throw new IOException("Could not delete extension file " + extensionInfo.getExtensionFileName());
            }
            // Reached only when deletion succeeded. The name is hidden from getExtensionNames
            // while the extension keeps running until a later load destroys it.
            deletedExtensions.add(extensionName);
        }
    }

    public Extension getExtension(String name) {
        ExtensionInfo extensionInfo = extensions.get(name);
        if (extensionInfo == null) {
            return null;
        } else {
            return extensionInfo.getExtension();
        }
    }

    public Collection<String> getExtensionNames() {
        // Copies the keys, so later registrations or removals do not change the returned set.
        Collection<String> names = new HashSet<String>(extensions.keySet());
        names.removeAll(deletedExtensions);
        return names;
    }

    /**
     * Returns the live set, not a copy, so changes made by callers affect this manager.
     */
    public Collection<String> getUploadedExtensionNames() {
        return uploadedExtensions;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Collection<String> getDeletedExtensionNames() {
        return deletedExtensions;
    }

    private List<LoginEventHandlerBridge> getLoginEventHandlers() {
        return loginEventHandlers;
    }

    private List<LogoutEventHandlerBridge> getLogoutEventHandlers() {
        return logoutEventHandlers;
    }

    public List<UserVariableEventHandlerBridge> getUserVariableEventHandlers() {
        return userVariableEventHandlers;
    }

    /**
     * Archives are hashed as one file and directories as a whole tree. The result names the
     * working folder and detects changes.
     */
    private String generateHash(File file) {
        if (isArchive(file)) {
            return FileTools.generateHashOfArchive(file);
        } else {
            return FileTools.generateHashOfDirectoryTree(file);
        }
    }

    private boolean isArchive(File file) {
        // Lower-cased first, so ".ZIP" and ".Jar" also count as archives.
        String fileName = file.getName().toLowerCase();
        return (fileName.endsWith(".zip") || fileName.endsWith(".jar"));
    }

    /**
     * Example: "chat.zip" gives "chat" and "game.jar" gives "game". indexOf finds the first
     * occurrence, so "a.zip.jar" gives "a".
     */
    private String getExtensionName(File file) {
        if (isArchive(file)) {
            // strip off the ".zip" or ".jar"
            String fileName = file.getName();
            int pos = fileName.toLowerCase().indexOf(".zip");
            if (pos == -1) {
                pos = fileName.toLowerCase().indexOf(".jar");
            }
            return fileName.substring(0, pos);
        } else {
            return file.getName();
        }
    }

    /**
     * Must be set before any room-level plug-in is destroyed.
     */
    public void setRoomManager(RoomManager roomManager) {
        this.roomManager = roomManager;
    }

    /**
     * This is a private class used for storing information about each loaded
     * extension. It includes the following information: name, hash data, and
     * the string location of that extension.
     *
     */
    private class ExtensionInfo {

        /**
         * Working folder name and change marker. Equal hashes are treated as identical content.
         */
        private final String hashData;
        private final String extensionFileName;
        /**
         * Null until deployExtension sets it from Extension.xml.
         */
        private String extensionName;
        private ExtensionConfiguration extensionConfig;
        /**
         * Null until startExtension has run init successfully.
         */
        private Extension extension;
        private final RegistryConfiguration configuration;

        private ExtensionInfo(String extensionFileName, String hashData, RegistryConfiguration configuration) {
            this.extensionFileName = extensionFileName;
            this.hashData = hashData;
            this.configuration = configuration;
        }

        public String getExtensionName() {
            return extensionName;
        }

        public void setExtensionName(String name) {
            extensionName = name;
        }

        public String getHashData() {
            return hashData;
        }

        public Extension getExtension() {
            return extension;
        }

        public String getExtensionFileName() {
            return extensionFileName;
        }

        public void setExtension(Extension extension) {
            this.extension = extension;
        }

        public String getExtensionPath() {
            // Example: a temp directory "temp" and hash "ab12" give "temp" + separator + "ab12".
            return configuration.getServerTempDirectory() + Constants.DIRECTORY_SEPARATOR + hashData;
        }

        public ExtensionConfiguration getExtensionConfig() {
            return extensionConfig;
        }

        public void setExtensionConfig(ExtensionConfiguration extensionConfig) {
            this.extensionConfig = extensionConfig;
        }
    }

    /**
     * Tracks a changed source between reload checks. currentHash is the hash seen at the last
     * check, not the deployed one.
     */
    private class ExtensionReloadInfo {

        private ExtensionInfo extensionInfo;
        private File newExtension;
        private String currentHash;

        private ExtensionReloadInfo(ExtensionInfo extensionInfo, File newExtension, String currentHash) {
            this.extensionInfo = extensionInfo;
            this.newExtension = newExtension;
            this.currentHash = currentHash;
        }

        public String getCurrentHash() {
            return currentHash;
        }

        public void setCurrentHash(String currentHash) {
            this.currentHash = currentHash;
        }

        public ExtensionInfo getExtensionInfo() {
            return extensionInfo;
        }

        public void setExtensionInfo(ExtensionInfo extensionInfo) {
            this.extensionInfo = extensionInfo;
        }

        public File getNewExtension() {
            return newExtension;
        }

        public void setNewExtension(File newExtension) {
            this.newExtension = newExtension;
        }
    }
}
