package com.galvitix.electroserver4.servers.standalone;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.bootstrap.LifecycleControl;
import com.galvitix.electroserver4.factories.ConfigurationFactory;
import com.galvitix.electroserver4.servers.AbstractContainerFactory;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.gateway.GatewayContainerFactory;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.registry.RegistryContainerFactory;
import com.galvitix.electroserver4.servers.registry.RegistryServer;
import com.galvitix.electroserver4.servers.registry.config.GatewayHostConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Startable;

/**
 * Registry and gateway in one JVM. The registry starts first and listens on an in-VM pipe; the
 * gateway, a child of the registry's root, then connects through that pipe. Its name, pipe port,
 * charset and threading come from the registry's configuration: the first configured gateway,
 * the registry listener's port. Pico starts children in no set order, hence the two steps.
 */
public class StandaloneContainerFactory implements Startable {

    private final RegistryConfiguration configuration;
    private final RegistryContainerFactory registryFactory;
    private MutablePicoContainer root;
    private MutablePicoContainer gateway;

    public StandaloneContainerFactory(String configurationFile, LifecycleControl lifecycleControl) {
        configuration = ConfigurationFactory.createRegistryConfiguration(configurationFile);
        registryFactory = new RegistryContainerFactory(configuration, true, lifecycleControl, new StartupExceptions());
    }

    /**
     * The gateway is left out when the registry did not start; the registry has told why.
     */
    public void start() {
        root = registryFactory.createCoreContainer();
        MutablePicoContainer registry = registryFactory.addRegistryServerContainer(root);
        root.start();
        if (((RegistryServer) registry.getComponentInstance(RegistryServer.class)).getServerState() != Constants.ServerState.RUNNING) {
            return;
        }
        gateway = startGateway(configuration, root);
    }

    /**
     * Adds the gateway, configured from the registry's configuration, as a child of the started
     * registry root and starts it.
     */
    public static MutablePicoContainer startGateway(RegistryConfiguration configuration, MutablePicoContainer root) {
        GatewayHostConfiguration host = configuration.getGatewayHosts().get(0);
        GatewayConfiguration gatewayConfiguration = new GatewayConfiguration();
        gatewayConfiguration.setName(host.getGatewayName());
        gatewayConfiguration.getRegistryConfiguration().setPort(configuration.getListener().getPort());
        gatewayConfiguration.setCharacterSet(configuration.getCharacterSet());
        gatewayConfiguration.setThreadingConfiguration(configuration.getThreadingConfiguration());
        MutablePicoContainer gateway = new GatewayContainerFactory(gatewayConfiguration).addGatewayServerContainer(root);
        gateway.start();
        return gateway;
    }

    public void stop() {
        stop(root, gateway);
        AbstractContainerFactory.unregisterComponentMBeans();
    }

    /**
     * Gateway first (null if it never started), then the registry. The gateway leaves the root
     * before the root stops: the root would stop it again, and disposes every child it still holds.
     */
    public static void stop(MutablePicoContainer root, MutablePicoContainer gateway) {
        if (gateway != null) {
            gateway.stop();
            gateway.dispose();
            root.removeChildContainer(gateway);
        }
        root.stop();
        root.dispose();
    }
}
