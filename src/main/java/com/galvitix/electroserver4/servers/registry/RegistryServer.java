/*
 * Runs the registry server: it gathers configuration, extensions, rooms and the gateway handler,
 * then listens for gateway connections. The constructor shares one room manager with the extension
 * and game managers and queues any configuration errors in the shared startup exceptions instead
 * of throwing them. init must run before start. It adds the wire codec in distributed mode, checks
 * the license, resets the temp directory, loads extensions, creates configured plugins, login and
 * logout handlers and persistent zones and rooms, and records any failure. start binds only when
 * the state is STOPPED and no startup exception exists, then sets RUNNING; shutdown cancels the
 * hot-deploy task before the base shutdown.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.bootstrap.LifecycleControl;
import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.entities.exceptions.LicenseException;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.entities.managers.DefaultExtensionManager;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.ZoneConfiguration;
import com.galvitix.electroserver4.protocol.internal.InternalMessageProtocolCodecFactory;
import com.galvitix.electroserver4.protocol.internal.InternalProtocolHandler;
import com.galvitix.electroserver4.servers.AbstractServer;
import com.galvitix.electroserver4.servers.DuplicateLicenseDetectingServer;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.config.ListenerConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfigurationService;
import com.galvitix.electroserver4.servers.registry.transactions.TransactionHandler;
import com.galvitix.electroserver4.utils.FileTools;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.mina.common.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.vmpipe.VmPipeAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryServer extends AbstractServer implements DuplicateLicenseDetectingServer {

    private final static Logger logger = LoggerFactory.getLogger(RegistryServer.class);
    /**
     * Separate logger for the console-facing start and failure banners, kept apart from the class
     * logger.
     */
    private final static Logger displayLogger = LoggerFactory.getLogger(Constants.DISPLAY_LOGGER);
    private final RegistryConfiguration configuration;
    private final RoomManager roomManager;
    private final ScheduledExecutorService scheduledExecutorService;
    private final LifecycleControl lifecycleControl;
    private final DefaultExtensionManager extensionManager;
    /**
     * Read once at construction; it chooses between an in-VM pipe and a TCP socket, and decides
     * whether the codec filter and the license checks apply.
     */
    private final boolean runningStandalone;
    private final License license;
    /**
     * Set only by start when hot deploy is on; otherwise it stays null, which is why shutdown
     * checks it.
     */
    private ScheduledFuture<?> extensionReloadFuture;
    /**
     * Shared collection: every error from configuration, init or start lands here, and any entry
     * makes start refuse to bind.
     */
    private final StartupExceptions startupExceptions;
    private final IoHandler gatewayIoHandler;

    public RegistryServer(
            ExecutorService executor,
            ScheduledExecutorService scheduledExecutor,
            RegistryConfigurationService configurationService,
            RunningStandalone standalone,
            LifecycleControl lifecycleControl,
            Gateways gateways,
            DefaultExtensionManager extensionManager,
            People people,
            GatewayConnections gatewayConnections,
            TransactionHandler transactionHandler,
            GameManager gameManager,
            RoomManager roomManager,
            StartupExceptions startupExceptions,
            MBeanServer mbeanServer) throws MalformedObjectNameException {
        // The base class is given this JMX name for the acceptor; a malformed name would surface
        // as the constructor's checked exception.
        super(executor, mbeanServer, ObjectName.getInstance("com.galvitix.electroserver4:type=IoServiceManager,name=Registry"));
        this.scheduledExecutorService = scheduledExecutor;
        this.lifecycleControl = lifecycleControl;
        this.startupExceptions = startupExceptions;
        this.runningStandalone = standalone.isStandalone();
        this.configuration = configurationService.getConfiguration();
        this.extensionManager = extensionManager;
        this.roomManager = roomManager;
        // Both the extension and game managers receive the same room manager, so rooms they create
        // and the persistent rooms made in init live in one place.
        this.extensionManager.setRoomManager(this.roomManager);
        gameManager.setRoomManager(this.roomManager);
        this.license = configuration.getLicense();
        // Configuration errors are only recorded here, so construction still succeeds and the
        // failure shows up when start declines to run.
        this.startupExceptions.addAll(configuration.getConfigurationErrors());
        // Built once and reused by every bind in start.
        this.gatewayIoHandler = new GatewayIoHandler(
                transactionHandler,
                configuration,
                gatewayConnections,
                people,
                gateways);
    }

    public void init() {
        if (logger.isInfoEnabled()) {
            logger.info("RegistryServer.init");
        }
        // The base init sets up the acceptor, so it has to come before getAcceptor is used to add
        // the filter below.
        init(getConfiguration(), runningStandalone);
        if (!runningStandalone) {
            // In distributed mode gateways speak the internal message protocol in the configured
            // charset; the standalone pipe gets no codec filter here.
            getAcceptor().getFilterChain().addLast("protocol", new ProtocolCodecFilter(new InternalMessageProtocolCodecFactory(new InternalProtocolHandler(), configuration.getInternalCharset())));
        }
        try {
            // Checked first, so an unlicensed distributed start changes no directories and loads
            // no extensions.
            if (!isRunningStandalone() && !getConfiguration().getLicense().isDistributedModeEnabled()) {
                throw new LicenseException("Attempting to start the server in distributed mode while the license is only for stand-alone!");
            }
            // Delete the existing temp extension directory, and then recreate it on startup
            createTempDirectory();
            createPersistentFileDirectory();
            // Extensions are loaded before the loops below, which refer to them by extension name.
            extensionManager.loadExtensions(true);
            List<ExtensionComponentConfiguration> plugins = getConfiguration().getPlugins();
            for (ExtensionComponentConfiguration pluginConfig : plugins) {
                extensionManager.createServerPlugin(
                        pluginConfig.getExtensionName(),
                        pluginConfig.getName(),
                        pluginConfig.getHandle(),
                        pluginConfig.getVariables());
            }
            List<ExtensionComponentConfiguration> loginEvents = getConfiguration().getLoginEventHandlers();
            for (ExtensionComponentConfiguration loginConfig : loginEvents) {
                extensionManager.createLoginEventHandler(
                        loginConfig.getExtensionName(),
                        loginConfig.getName(),
                        loginConfig.getHandle(),
                        loginConfig.getVariables());
            }
            List<ExtensionComponentConfiguration> logoutEvents = getConfiguration().getLogoutEventHandlers();
            for (ExtensionComponentConfiguration logoutConfig : logoutEvents) {
                extensionManager.createLogoutEventHandler(logoutConfig.getExtensionName(),
                        logoutConfig.getName(),
                        logoutConfig.getHandle(),
                        logoutConfig.getVariables());
            }
            List<ZoneConfiguration> zones = getConfiguration().getZones();
            for (ZoneConfiguration zone : zones) {
                if (logger.isInfoEnabled()) {
                    logger.info("Creating persistent zone " + zone.getZoneName());
                }
                // Each configured zone is created first, and its rooms are then published under
                // the new zone's id.
                Zone createdZone = roomManager.createZone(zone.getZoneName(), false);
                List<RoomConfiguration> rooms = zone.getRooms();
                for (RoomConfiguration room : rooms) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Creating persistent room " + room.getName() + " in zone " + zone.getZoneName());
                    }
                    roomManager.publishRoom(createdZone.getZoneId(), room, -1);
                }
            }
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Error occurred during init: " + e.getMessage());
            }
            startupExceptions.add(e);
        }
        // The state becomes STOPPED even after a failure; start also requires the exception list
        // to be empty, so a failed init still blocks startup.
        setServerState(Constants.ServerState.STOPPED);
    }

    public void start() throws Exception {
        // For example, one queued configuration error sends control to the else branch, which only
        // prints the "did not start" banner and binds nothing.
        if (getServerState() == Constants.ServerState.STOPPED && startupExceptions.isEmpty()) {
            try {
                ListenerConfiguration listener = configuration.getListener();
                SocketAddress address;
                if (isRunningStandalone()) {
                    // Standalone mode binds an in-VM pipe numbered by the listener port and skips
                    // the license address check.
                    address = new VmPipeAddress(listener.getPort());
                } else {
                    // The host name is resolved first; a lookup failure or an address outside the
                    // licensed range lands in the outer catch and is recorded.
                    if (!getLicense().isAddressInListenerRange(InetAddress.getByName(listener.getHost()))) {
                        throw new StartUpException("The address for " + listener.getHost() + " is not supported by the license file.");
                    }
                    address = new InetSocketAddress(listener.getHost(), listener.getPort());
                }
                try {
                    getAcceptor().bind(address, gatewayIoHandler);
                    logger.info("Listener opened successfully for address/handler: "
                            + address + "/" + gatewayIoHandler);
                    startDuplicateServerPing();
                } catch (Exception e) {
                    // The cause is wrapped with the address, and the outer catch records it, so a
                    // failed bind does not escape start.
                    throw new Exception("Could not bind address: " + address, e);
                }
                if (configuration.isHotDeployExtensions()) {
                    // Reloads use loadExtensions(false) instead of the initial true. With a
                    // 30-second interval the first sweep runs 30 seconds after start and each
                    // later one 30 seconds after the previous finishes. An IOException is logged
                    // and sweeping continues, while any other exception would stop later runs
                    // under scheduleWithFixedDelay.
                    extensionReloadFuture = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {

                        public void run() {
                            try {
                                extensionManager.loadExtensions(false);
                            } catch (IOException e) {
                                logger.error("Unable to reload extensions: " + e.getMessage(), e);
                            }
                        }
                    }, configuration.getHotDeploySweepInterval(), configuration.getHotDeploySweepInterval(), TimeUnit.SECONDS);
                }
                // Reached only after a successful bind and scheduling; every failure path above
                // leaves the state at STOPPED.
                setServerState(Constants.ServerState.RUNNING);
                if (!isRunningStandalone() && displayLogger.isInfoEnabled()) {
                    displayLogger.info("\n-=-=-=-=-=-=-=-\n" + "ElectroServer has started successfully");
                }
            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("Error occurred during startup: " + e.getMessage());
                }
                startupExceptions.add(e);
            }

        } else {
            if (displayLogger.isInfoEnabled()) {
                displayLogger.info("Server did not start.  Please see web admin for details.");
            }
        }
    }

    @Override
    public void shutdown() {
        if (null != extensionReloadFuture) {
            // Passing true also interrupts a reload that is running at the time.
            extensionReloadFuture.cancel(true);
        }
        stopDuplicateServerPing();
        super.shutdown();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() throws Exception {
    }

    /**
     * Wipes the whole temp tree and recreates it; mkdir creates only the last level, so the parent
     * must exist, and its result is not checked. If the delete throws, the method returns without
     * recreating anything.
     */
    private void createTempDirectory() {
        File tempDirectory = new File(getConfiguration().getServerTempDirectory());
        // delete directory
        if (tempDirectory.exists()) {
            try {
                FileTools.deleteDirectoryTree(tempDirectory);
            } catch (IOException e) {
                if (logger.isDebugEnabled()) {
                    logger.debug(e.getMessage());
                }
                return;
            }
            tempDirectory = new File(getConfiguration().getServerTempDirectory());
        }
        // create directory
        tempDirectory.mkdir();
    }

    private void createPersistentFileDirectory() {
        String location = getConfiguration().getFileStoreDirectory();
        // An empty file-store setting means no persistent directory is created.
        if (location.length() == 0) {
            return;
        }
        File persistentDirectory = new File(getConfiguration().getFileStoreDirectory());
        if (!persistentDirectory.exists()) {
            persistentDirectory.mkdir();
        }
    }

    public RegistryConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Both web actions hand control to the lifecycle control instead of acting on this server
     * directly.
     */
    public void webShutdown() {
        lifecycleControl.shutdown();
    }

    public void webRestart() {
        lifecycleControl.restart();
    }

    /**
     * Memory figures come from the JVM runtime in bytes; getSystemLoadAverage gives a negative
     * value on platforms that cannot report it.
     */
    public RegistryStatistics getServerStatistics() {
        RegistryStatistics stats = new RegistryStatistics();
        Runtime runtime = Runtime.getRuntime();
        stats.setFreeMemory(runtime.freeMemory());
        stats.setMaxMemory(runtime.maxMemory());
        stats.setTotalMemory(runtime.totalMemory());
        OperatingSystemMXBean osStats = ManagementFactory.getOperatingSystemMXBean();
        stats.setCpuLoad(osStats.getSystemLoadAverage());
        return stats;
    }

    private boolean isRunningStandalone() {
        return runningStandalone;
    }

    public License getLicense() {
        return license;
    }

    public void startDuplicateServerPing() {
    }

    public void stopDuplicateServerPing() {
    }

    /**
     * Called when another server with the same license is detected; it triggers the same full
     * shutdown as the web action.
     */
    public void notifyServerOfDuplication() {
        if (displayLogger.isErrorEnabled()) {
            logger.error("\n-=-=-=-=-=-=-=-\n" + "Another server was found with the same license.  Shutting down immediately.");
        }
        lifecycleControl.shutdown();
    }
}
