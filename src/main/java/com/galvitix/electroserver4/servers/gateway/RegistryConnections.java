/*
 * Keeps the gateway's connections to the registry and sends messages over them. The constructor
 * picks a connector: an in-VM pipe in standalone mode, or a TCP socket connector. It also
 * registers that connector as a JMX MBean, which dispose() unregisters. open() starts an
 * asynchronous connect, and connectionAttemptFinished either records the session as a
 * RegistryConnection or schedules another open() after the configured retry rate.
 * RegistryIoHandler, built here with a reference back to this object, sends the registration
 * request when a session opens and calls destroyRegistryConnection when it closes. Outgoing
 * messages go through the shared ConnectionQueue, and any message that is not already an
 * InternalMessage is first wrapped with the gateway id.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.AbstractServer;
import com.galvitix.electroserver4.servers.ConnectionQueue;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.WriteLatencyIoFutureListener;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.TransactionHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoConnector;
import org.apache.mina.common.IoConnectorConfig;
import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.apache.mina.integration.jmx.IoServiceManager;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.vmpipe.VmPipeAddress;
import org.apache.mina.transport.vmpipe.VmPipeConnector;
import org.picocontainer.Disposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryConnections implements Disposable {

    private final static Logger logger = LoggerFactory.getLogger(RegistryConnections.class);
    private final GatewayId gatewayId;
    private final RunningStandalone standalone;
    private final GatewayConfiguration configuration;
    /**
     * The open connections from this gateway to the registry.
     */
    private final ConnectionQueue<RegistryConnection> registryConnections;
    private final SocketAddress registryAddress;
    private final IoConnector registryConnector;
    private final ScheduledExecutorService scheduler;
    private final ExecutorService executor;
    private final RegistryIoHandler registryIoHandler;
    private final MBeanServer mbeanServer;
    private final ObjectName objectName;

    public RegistryConnections(GatewayId gatewayId, RunningStandalone standalone, GatewayConfiguration configuration, ExecutorService executor, ScheduledExecutorService scheduler, Clients clients, State state, TransactionHandler handler, IoAcceptor acceptor, MBeanServer mbeanServer) throws MalformedObjectNameException {
        this.gatewayId = gatewayId;
        this.standalone = standalone;
        this.configuration = configuration;
        this.scheduler = scheduler;
        this.mbeanServer = mbeanServer;
        // The handler gets a reference to this object before the constructor has finished. Its own
        // constructor only stores that reference, so it is first used once open() connects.
        this.registryIoHandler = new RegistryIoHandler(standalone, handler, this, gatewayId, state, clients, configuration, acceptor);

        this.executor = executor;
        this.registryConnections = new ConnectionQueue<RegistryConnection>();

        // name of the io-service manager mbean
        objectName = ObjectName.getInstance("com.galvitix.electroserver4:type=IoServiceManager,name=GatewayToRegistry");

        RegistryConfiguration registryConfig = configuration.getRegistryConfiguration();

        // Standalone mode reaches the registry over an in-JVM pipe that uses only the registry
        // port number, not the host. Otherwise a NIO socket connector dials host and port, using
        // the configured processor thread count and the shared executor.
        if (standalone.isStandalone()) {
            registryAddress = new VmPipeAddress(registryConfig.getPort());
            registryConnector = new VmPipeConnector();
        } else {
            registryAddress = new InetSocketAddress(registryConfig.getHost(), registryConfig.getPort());
            registryConnector = new SocketConnector(configuration.getThreadingConfiguration().getProcessorThreadCount(), executor);
        }

        // register the io-service manager mbean
        try {
            // A failed registration is only logged, so the gateway still starts without the MBean,
            // and dispose() will then log a failed unregister.
            mbeanServer.registerMBean(new IoServiceManager(registryConnector), objectName);
        } catch (Exception e) {
            logger.warn("Unable to register MBean: " + objectName, e);
        }

        // The default I/O configuration is applied first; the configured wait delay is then set as
        // the connect timeout, passed through unchanged.
        AbstractServer.applyDefaultIoServiceConfiguration(
                registryConnector,
                configuration.getThreadingConfiguration().isUseExecutorFilter(),
                executor);
        ((IoConnectorConfig) registryConnector.getDefaultConfig()).setConnectTimeout(registryConfig.getConnectionWaitDelay());
    }

    /**
     * Open connections are not closed here; close() does that. The VmPipe idle checker of
     * standalone mode runs on a daemon thread and is left running.
     */
    public void dispose() {
        // unregister the io-service manager mbean
        try {
            mbeanServer.unregisterMBean(objectName);
        } catch (Exception e) {
            logger.warn("Unable to unregister MBean: " + objectName, e);
        }
    }

    /**
     * open() is called at startup and again from two other places: the retry task in
     * connectionAttemptFinished and RegistryIoHandler after the last registry session closes. The
     * connect is asynchronous, so open() returns before the outcome is known.
     */
    public void open() {
        Runnable task = new Runnable() {

            public void run() {
                ConnectFuture future = registryConnector.connect(registryAddress, registryIoHandler);
                future.addListener(new IoFutureListener() {

                    public void operationComplete(IoFuture future) {
                        connectionAttemptFinished((ConnectFuture) future);
                    }
                });
            }
        };

        // In standalone mode the connect is started on the executor instead of the calling thread;
        // in socket mode it is started inline.
        if (standalone.isStandalone()) {
            executor.submit(task);
        } else {
            task.run();
        }
    }

    /**
     * On success the new connection is stored on the session under REGISTRY_CONNECTION_HANDLE,
     * which is where sessionClosed looks it up. On failure open() is scheduled again, and there is
     * no retry limit, so attempts repeat until one connects.
     */
    private void connectionAttemptFinished(ConnectFuture future) {
        if (future.isConnected()) {
            IoSession registrySession = future.getSession();
            RegistryConnection connection = createRegistryConnection(registrySession);
            registrySession.setAttribute(Constants.REGISTRY_CONNECTION_HANDLE, connection);
        } else {
            RegistryConfiguration registryConfig = configuration.getRegistryConfiguration();
            // The rate is in milliseconds: a rate of 5000 makes the next attempt start five
            // seconds after this failure.
            int retryIn = registryConfig.getConnectionRetryRate();

            if (logger.isErrorEnabled()) {
                logger.error("Failed to establish a connection to the registry, trying again in " + retryIn + " milliseconds");
            }


            scheduler.schedule(new Runnable() {

                public void run() {
                    open();
                }
            }, retryIn, TimeUnit.MILLISECONDS);
        }
    }

    public int numberOfRegistryConnections() {
        return registryConnections.size();
    }

    public RegistryConnection createRegistryConnection(IoSession session) {
        RegistryConnection connection = new RegistryConnection(session);
        registryConnections.add(connection);
        if (logger.isDebugEnabled()) {
            logger.debug("Added registry connection: " + connection);
        }
        return connection;
    }

    /**
     * This is synchronized, unlike createRegistryConnection. The size it returns is taken after
     * the removal; sessionClosed treats 0 as the gateway having lost the registry entirely.
     */
    public synchronized int destroyRegistryConnection(RegistryConnection connection) {
        registryConnections.remove(connection);
        if (logger.isDebugEnabled()) {
            logger.debug("Destroy Registry Connection: " + connection);
        }
        connection.close();
        return registryConnections.size();
    }

    /**
     * This is the only place the open connections are closed; dispose() leaves them open.
     */
    public void close() {
        registryConnections.closeAll();
    }

    public void write(InternalMessage message) {
        // The queue's write returns a future, and the latency listener is attached to it so it is
        // notified once the write completes.
        registryConnections.write(message).addListener(new WriteLatencyIoFutureListener());
    }

    /**
     * A message that is already an InternalMessage is sent as it is. Any other message is wrapped
     * with the gateway id. An id of -1, which RegistryIoHandler sets after losing the registry,
     * means there is no id, so such a message is logged and dropped instead of sent.
     */
    public void write(Message message) {
        if (message instanceof InternalMessage) {
            write((InternalMessage) message);
        } else {
            long id = gatewayId.getId();
            if (-1 == id) {
                logger.warn("Not sending {} since we have no gateway ID", message);
            } else {
                write(new InternalMessage(id, message));
            }
        }
    }

    /**
     * There is no -1 check here, so while the gateway has no id the message is wrapped and sent
     * with id -1.
     */
    public void write(DeliveryDetail detail, Message message) {
        write(new InternalMessage(gatewayId.getId(), detail, message));
    }
}
