package com.galvitix.electroserver4;

import com.galvitix.electroserver4.bootstrap.LifecycleControl;
import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.factories.ConfigurationFactory;
import com.galvitix.electroserver4.servers.AbstractContainerFactory;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.config.WebListenerConfiguration;
import com.galvitix.electroserver4.servers.db.derby.DerbyEngine;
import com.galvitix.electroserver4.servers.gateway.GatewayServer;
import com.galvitix.electroserver4.servers.registry.RegistryContainerFactory;
import com.galvitix.electroserver4.servers.registry.config.FixtureConfigurationService;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfigurationService;
import com.galvitix.electroserver4.servers.standalone.StandaloneContainerFactory;
import com.galvitix.electroserver4.utils.FileTools;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Parameter;
import org.picocontainer.defaults.ComponentParameter;

/**
 * The test fixture. No licence passes the check, so the tests begin behind it: the real
 * containers start as StandaloneContainerFactory (or RegistryContainerFactory, for a distributed
 * registry) joins them, with FixtureConfigurationService, which hands the registry the License
 * value of this fixture, in place of the real configuration service. Each fixture has its own
 * database, created from the default rows, and free loopback ports for every listener; the
 * statements added to sql run on that database before the start.
 */
public class TestServer {

    /**
     * The repository root, where config/ lives; tests run in a working directory of their own.
     */
    public static final File BASEDIR = new File(System.getProperty("basedir", "."));

    public License license = new License(null, 0, false, new ArrayList<InetAddress>());
    public final List<String> sql = new ArrayList<String>();
    public final int textPort = freePort();
    public final int binaryPort = freePort();
    public final int httpPort = freePort();
    public final int webPort = freePort();
    public final int registryPort = freePort();
    public final File home;
    public RegistryConfiguration configuration;
    public MutablePicoContainer root;
    public MutablePicoContainer registry;
    public MutablePicoContainer gateway;

    public TestServer() throws Exception {
        home = Files.createTempDirectory("es4-test").toFile();
    }

    /**
     * Registry and gateway in one JVM; returns once the gateway's client listeners are bound.
     */
    public TestServer startStandalone() throws Exception {
        startRegistry(true);
        gateway = StandaloneContainerFactory.startGateway(configuration, root);
        GatewayServer gatewayServer = (GatewayServer) gateway.getComponentInstance(GatewayServer.class);
        for (int i = 0; i < 200 && gatewayServer.getServerState() != Constants.ServerState.RUNNING; i++) {
            Thread.sleep(50);
        }
        return this;
    }

    /**
     * The registry alone (standalone false: gateways connect over TCP on registryPort), or the
     * registry half of the standalone start.
     */
    public TestServer startRegistry(boolean standalone) throws Exception {
        System.setProperty("derby.system.home", home.getPath());
        prepareDatabase();
        configuration = ConfigurationFactory.createRegistryConfiguration(new File(BASEDIR, Constants.STAND_ALONE_CONFIGURATION_FILE).getPath());
        for (WebListenerConfiguration webListener : configuration.getWebListeners()) {
            webListener.setPort(webPort);
        }
        FixtureConfigurationService.license = license;
        RegistryContainerFactory factory = new RegistryContainerFactory(configuration, standalone, new LifecycleControl() {
            public void shutdown() {
            }

            public void restart() {
            }
        }, new StartupExceptions());
        root = factory.createCoreContainer();
        root.unregisterComponent(RegistryConfigurationService.class);
        root.registerComponentImplementation(RegistryConfigurationService.class, FixtureConfigurationService.class,
                new Parameter[]{new ComponentParameter(), new ComponentParameter(), new ComponentParameter(), new ComponentParameter(), new ComponentParameter(ExecutorService.class)});
        registry = factory.addRegistryServerContainer(root);
        root.start();
        return this;
    }

    /**
     * A component of the registry's container, by type.
     */
    public <T> T registryComponent(Class<T> type) {
        return type.cast(registry.getComponentInstanceOfType(type));
    }

    /**
     * Gateway first, then the registry, as StandaloneContainerFactory stops them.
     */
    public void stop() throws Exception {
        try {
            if (root != null) {
                StandaloneContainerFactory.stop(root, gateway);
            }
        } finally {
            // A failed stop must not leave MBeans that make the next test's start fail.
            AbstractContainerFactory.unregisterComponentMBeans();
            FileTools.deleteDirectoryTree(home);
        }
    }

    private void prepareDatabase() throws Exception {
        DerbyEngine engine = new DerbyEngine();
        engine.init();
        engine.start();
        Connection connection = engine.getConnection();
        try {
            PreparedStatement listeners = connection.prepareStatement("UPDATE GATEWAY_LISTENER SET PORT = ? WHERE PROTOCOL_NAME = ?");
            String[] protocols = {"PositionalText", "Binary", "HTTP"};
            int[] ports = {textPort, binaryPort, httpPort};
            for (int i = 0; i < ports.length; i++) {
                listeners.setInt(1, ports[i]);
                listeners.setString(2, protocols[i]);
                listeners.executeUpdate();
            }
            PreparedStatement registrySettings = connection.prepareStatement("UPDATE REGISTRY_SETTINGS SET LISTENER_PORT = ?");
            registrySettings.setInt(1, registryPort);
            registrySettings.executeUpdate();
            for (String statement : sql) {
                connection.createStatement().execute(statement);
            }
        } finally {
            connection.close();
            engine.stop();
        }
    }

    public static int freePort() {
        try {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            return port;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
