package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.event.GatewayStateChangeEventMessage;
import com.galvitix.electroserver4.messages.internal.GatewayStartupExceptionsMessage;
import com.galvitix.electroserver4.protocol.ProtocolFactory;
import com.galvitix.electroserver4.protocol.SetProtocolFilter;
import com.galvitix.electroserver4.servers.AbstractServer;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.Server;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.TransactionHandler;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.integration.jmx.IoServiceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The gateway. Its container start connects to the registry; the registry's START message, sent
 * after the first login, makes it bind the client listeners the registry sent, one protocol each.
 * PAUSE, RESUME and STOP from the registry change the state the client handlers check, and it
 * tells the registry of every change.
 */
public class GatewayServer implements Server {

    private static final Logger logger = LoggerFactory.getLogger(GatewayServer.class);
    private static final Logger displayLogger = LoggerFactory.getLogger(Constants.DISPLAY_LOGGER);
    private final GatewayConfiguration configuration;
    private final State state;
    private final Clients clients;
    private final RegistryConnections registryConnections;
    private final StartupExceptions startupExceptions;
    private final boolean standalone;
    private final ExecutorService executor;
    private final MBeanServer mbeanServer;
    private final IoAcceptor acceptor;
    private final ProtocolFactory[] protocolFactories;
    private final ObjectName objectName;

    /**
     * @param acceptor the client acceptor, shared with RegistryConnections, which unbinds it when
     *            the registry is lost
     * @param protocolFactories every protocol the gateway can serve
     */
    public GatewayServer(TransactionHandler handler, GatewayConfiguration configuration, State state, Clients clients,
            RegistryConnections registryConnections, StartupExceptions startupExceptions, RunningStandalone standalone,
            ExecutorService executor, MBeanServer mbeanServer, IoAcceptor acceptor, ProtocolFactory[] protocolFactories)
            throws MalformedObjectNameException {
        this.configuration = configuration;
        this.state = state;
        this.clients = clients;
        this.registryConnections = registryConnections;
        this.startupExceptions = startupExceptions;
        this.standalone = standalone.isStandalone();
        this.executor = executor;
        this.mbeanServer = mbeanServer;
        this.acceptor = acceptor;
        this.protocolFactories = protocolFactories;
        this.objectName = ObjectName.getInstance("com.galvitix.electroserver4:type=IoServiceManager,name=Gateway");
        // Heap buffers from a non-pooling allocator, as every server sets them.
        ByteBuffer.setUseDirectBuffers(false);
        ByteBuffer.setAllocator(new SimpleByteBufferAllocator());
        state.setServerState(Constants.ServerState.STOPPED);
        // Control messages can only arrive after this, because the registry is not yet connected.
        handler.setGatewayServer(this);
    }

    public void init() {
        // The executor filter is added per listener, as the registry's threading settings say.
        AbstractServer.applyDefaultIoServiceConfiguration(acceptor, false, executor);
        try {
            mbeanServer.registerMBean(new IoServiceManager(acceptor), objectName);
        } catch (Exception e) {
            logger.warn("Unable to register MBean: " + objectName, e);
        }
    }

    /**
     * Connects to the registry, retrying until it answers. Login and START follow from there.
     */
    public void start() {
        registryConnections.open();
    }

    /**
     * Binds the client listeners the registry sent at the first login. A listener that fails to
     * bind is recorded in the startup exceptions, which a gateway of its own sends to the registry.
     */
    public synchronized void doStart() {
        for (GatewayListenerConfiguration listener : configuration.getListeners()) {
            InetSocketAddress address = new InetSocketAddress(listener.getHost(), listener.getPort());
            Protocol protocol = Protocol.forName(listener.getProtocolName());
            try {
                ProtocolFactory factory = null;
                for (ProtocolFactory candidate : protocolFactories) {
                    if (candidate.getProtocol() == protocol) {
                        factory = candidate;
                    }
                }
                acceptor.bind(address, factory.getIoHandler(), createListenerConfig(factory));
                logger.info("Client listener opened for {} on {}", listener.getProtocolName(), address);
            } catch (Exception e) {
                logger.error("Unable to open the " + listener.getProtocolName() + " listener on " + address, e);
                startupExceptions.add(new StartUpException("Unable to open the " + listener.getProtocolName() + " listener on " + address, e));
            }
        }
        changeState(Constants.ServerState.RUNNING);
        if (startupExceptions.isEmpty()) {
            displayLogger.info("\n-=-=-=-=-=-=-=-\n" + "ElectroServer has started successfully");
        } else if (!standalone) {
            synchronized (startupExceptions) {
                registryConnections.write(new GatewayStartupExceptionsMessage(startupExceptions.getAll()));
            }
        }
    }

    /**
     * The chain of one listener: the executor if the registry asks for it, the filter that tells
     * the client handlers the session's protocol, then the protocol's own filters.
     */
    private IoServiceConfig createListenerConfig(ProtocolFactory factory) {
        IoServiceConfig config = (IoServiceConfig) acceptor.getDefaultConfig().clone();
        final ExecutorFilter executorFilter = configuration.getThreadingConfiguration().isUseExecutorFilter() ? new ExecutorFilter(executor) : null;
        final SetProtocolFilter protocolFilter = new SetProtocolFilter(factory.getProtocol());
        // Built now, not at construction: it reads the charset and lengths the registry sent.
        final IoFilterChainBuilder protocolChain = factory.getIoFilterChainBuilder();
        config.setFilterChainBuilder(new IoFilterChainBuilder() {

            public void buildFilterChain(IoFilterChain chain) throws Exception {
                if (executorFilter != null) {
                    chain.addLast("executor", executorFilter);
                }
                chain.addLast("setProtocol", protocolFilter);
                protocolChain.buildFilterChain(chain);
            }
        });
        return config;
    }

    public synchronized void pause() {
        changeState(Constants.ServerState.PAUSED);
    }

    public synchronized void resume() {
        changeState(Constants.ServerState.RUNNING);
    }

    /**
     * Drops every client and closes the client listeners. The registry connection stays open.
     */
    public synchronized void stop() {
        changeState(Constants.ServerState.STOPPED);
        clients.disconnectAllClients();
        acceptor.unbindAll();
    }

    /**
     * STOPPED is set before the registry connections close, so their close doesn't start a
     * reconnect.
     */
    public void shutdown() {
        state.setServerState(Constants.ServerState.STOPPED);
        registryConnections.close();
        try {
            mbeanServer.unregisterMBean(objectName);
        } catch (Exception e) {
            logger.warn("Unable to unregister MBean: " + objectName, e);
        }
    }

    public Constants.ServerState getServerState() {
        return state.getServerState();
    }

    /**
     * The registry only learns of a change, so stopping a gateway that never ran sends nothing.
     */
    private void changeState(Constants.ServerState serverState) {
        if (state.getServerState() != serverState) {
            state.setServerState(serverState);
            registryConnections.write(new GatewayStateChangeEventMessage(serverState));
        }
    }
}
