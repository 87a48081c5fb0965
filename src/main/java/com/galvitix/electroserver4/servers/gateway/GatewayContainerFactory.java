package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.protocol.ClientProtocolHandler;
import com.galvitix.electroserver4.protocol.CommonProtocolIoFilterChainBuilder;
import com.galvitix.electroserver4.protocol.ProtocolFilter;
import com.galvitix.electroserver4.protocol.ProtocolHandler;
import com.galvitix.electroserver4.protocol.binary.BinaryFilterChainBuilder;
import com.galvitix.electroserver4.protocol.binary.BinaryProtocolFactory;
import com.galvitix.electroserver4.protocol.binary.ByteBufferMessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.crypto.DHKeyExchangeIoFilter;
import com.galvitix.electroserver4.protocol.http.HttpProtocolFactory;
import com.galvitix.electroserver4.protocol.text.TextFilterChainBuilder;
import com.galvitix.electroserver4.protocol.text.TextMessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.text.TextProtocolFactory;
import com.galvitix.electroserver4.servers.AbstractContainerFactory;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.adapters.ServerComponentAdapter;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.ClientMessageToRegistryForwarder;
import com.galvitix.electroserver4.servers.gateway.transactions.TransactionHandler;

import java.util.concurrent.ExecutorService;

import org.apache.mina.common.IoAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Parameter;
import org.picocontainer.Startable;
import org.picocontainer.defaults.CachingComponentAdapter;
import org.picocontainer.defaults.ComponentParameter;
import org.picocontainer.defaults.ConstantParameter;

/**
 * Builds the gateway's PicoContainer tree. A gateway of its own (Gateway mode) gets a root with the
 * core services and a child with the gateway; in StandAlone mode the gateway child hangs off the
 * registry's root instead, sharing its thread pools, flags and startup exceptions.
 */
public class GatewayContainerFactory extends AbstractContainerFactory implements Startable {

    private final GatewayConfiguration configuration;
    private MutablePicoContainer container;

    public GatewayContainerFactory(GatewayConfiguration configuration) {
        this.configuration = configuration;
    }

    public void start() {
        container = createCoreContainer();
        addGatewayServerContainer(container);
        container.start();
    }

    /**
     * Valid only after start(). Disposing closes the client listeners and the registry connections.
     */
    public void stop() {
        container.stop();
        container.dispose();
    }

    /**
     * The root of a gateway of its own. Its configuration is the one the thread pools are sized by.
     */
    public MutablePicoContainer createCoreContainer() {
        MutablePicoContainer root = super.create();
        root.registerComponentInstance(configuration);
        root.registerComponentInstance(new RunningStandalone(false));
        root.registerComponentInstance(new StartupExceptions());
        return root;
    }

    /**
     * Adds the gateway as a child of parent, which must hold the thread pools, the MBeanServer,
     * RunningStandalone and StartupExceptions.
     */
    public MutablePicoContainer addGatewayServerContainer(MutablePicoContainer parent) {
        MutablePicoContainer container = parent.makeChildContainer();
        // Also the only ConfigurationBase seen from here, even under a registry root.
        container.registerComponentInstance(configuration);
        container.registerComponentImplementation(GatewayId.class);
        container.registerComponentImplementation(State.class);
        container.registerComponentImplementation(Clients.class);
        // The client acceptor is a component of its own, because RegistryConnections unbinds it
        // when the registry is lost and GatewayServer depends on RegistryConnections.
        container.registerComponentImplementation(IoAcceptor.class, SocketAcceptor.class, new Parameter[]{
                new ConstantParameter(Integer.valueOf(configuration.getThreadingConfiguration().getProcessorThreadCount())),
                new ComponentParameter(ExecutorService.class)});
        container.registerComponentImplementation(TransactionHandler.class, TransactionHandler.class, new Parameter[]{
                new ComponentParameter(),
                new ComponentParameter(),
                new ConstantParameter(container)});
        container.registerComponentImplementation(RegistryConnections.class);
        container.registerComponentImplementation(ClientMessageToRegistryForwarder.class);
        container.registerComponentImplementation(StatisticsReporter.class);
        container.registerComponentImplementation(ClientIoHandler.class);
        container.registerComponentImplementation(DisconnectedClientIoHandler.class);
        container.registerComponentImplementation(ProtocolHandler.class, ClientProtocolHandler.class);
        container.registerComponentImplementation(ProtocolFilter.class);
        container.registerComponentImplementation(DHKeyExchangeIoFilter.class);
        container.registerComponentImplementation(CommonProtocolIoFilterChainBuilder.class);
        container.registerComponentImplementation(TextMessageReaderWriterFactory.class);
        container.registerComponentImplementation(TextFilterChainBuilder.class);
        container.registerComponentImplementation(ByteBufferMessageReaderWriterFactory.class);
        container.registerComponentImplementation(BinaryFilterChainBuilder.class);
        container.registerComponentImplementation(TextProtocolFactory.class);
        container.registerComponentImplementation(BinaryProtocolFactory.class);
        container.registerComponentImplementation(HttpProtocolFactory.class);
        container.registerComponent(new CachingComponentAdapter(new ServerComponentAdapter(GatewayServer.class, GatewayServer.class)));
        return container;
    }
}
