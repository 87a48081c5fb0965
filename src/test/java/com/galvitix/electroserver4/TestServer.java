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
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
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
 * value of this fixture for the fixture's own LICENSE row, in place of the real configuration
 * service. Each fixture has its own database, created from the default rows, and free loopback
 * ports for every listener; the statements given to sql run on that database before the start.
 */
public class TestServer {

    /**
     * The repository root, where config/ lives; tests run in a working directory of their own.
     */
    public static final File BASEDIR = new File(System.getProperty("basedir", "."));

    public License license = new License(null, 0, false, new ArrayList<InetAddress>());
    private final List<Object[]> sql = new ArrayList<Object[]>();
    public final int textPort;
    public final int binaryPort;
    public final int httpPort;
    public final int webPort;
    public final int registryPort;
    public final File home;
    public RegistryConfiguration configuration;
    public MutablePicoContainer root;
    public MutablePicoContainer registry;
    public MutablePicoContainer gateway;

    public TestServer() throws Exception {
        home = Files.createTempDirectory("es4-test").toFile();
        int[] ports = freePorts(5);
        textPort = ports[0];
        binaryPort = ports[1];
        httpPort = ports[2];
        webPort = ports[3];
        registryPort = ports[4];
    }

    /**
     * A statement with its parameters, run on the fixture's database before the start.
     */
    public void sql(String statement, Object... parameters) {
        sql.add(new Object[]{statement, parameters});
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
        try (Connection connection = engine.getConnection()) {
            String[] protocols = {"PositionalText", "Binary", "HTTP"};
            int[] ports = {textPort, binaryPort, httpPort};
            for (int i = 0; i < ports.length; i++) {
                execute(connection, "UPDATE GATEWAY_LISTENER SET PORT = ? WHERE PROTOCOL_NAME = ?", ports[i], protocols[i]);
            }
            execute(connection, "INSERT INTO LICENSE VALUES (?, FALSE, NULL, NULL)", FixtureConfigurationService.LICENSE_ID);
            execute(connection, "UPDATE REGISTRY_SETTINGS SET LISTENER_PORT = ?, LICENSE_ID = ?", registryPort, FixtureConfigurationService.LICENSE_ID);
            for (Object[] statement : sql) {
                execute(connection, (String) statement[0], (Object[]) statement[1]);
            }
        } finally {
            engine.stop();
        }
    }

    private static void execute(Connection connection, String statement, Object... parameters) throws SQLException {
        try (PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < parameters.length; i++) {
                prepared.setObject(i + 1, parameters[i]);
            }
            prepared.execute();
        }
    }

    /**
     * Distinct free ports: each socket stays open until all of them are picked.
     */
    public static int[] freePorts(int count) throws IOException {
        ServerSocket[] sockets = new ServerSocket[count];
        int[] ports = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                sockets[i] = new ServerSocket(0);
                ports[i] = sockets[i].getLocalPort();
            }
        } finally {
            for (ServerSocket socket : sockets) {
                if (socket != null) {
                    socket.close();
                }
            }
        }
        return ports;
    }
}
