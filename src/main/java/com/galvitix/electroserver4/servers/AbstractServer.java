package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.servers.config.ConfigurationBase;
import com.galvitix.electroserver4.servers.config.ThreadingConfiguration;

import java.util.concurrent.ExecutorService;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoService;
import org.apache.mina.common.IoServiceConfig;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.integration.jmx.IoServiceManager;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketSessionConfig;
import org.apache.mina.transport.vmpipe.VmPipeAcceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for servers, implements common behavior.
 * 
 */
public abstract class AbstractServer implements Server {
    private static final Logger logger = LoggerFactory.getLogger(AbstractServer.class);

    private final MBeanServer mbeanServer;
    private final ExecutorService executor;
    private final ObjectName objectName;

    private Constants.ServerState serverState = Constants.ServerState.NOOP;
    private IoAcceptor acceptor;

    /**
     * Create base server with specified {@link ExecutorService},
     * {@link MBeanServer} and {@link ObjectName}.
     * 
     * @param executor Thread pool used by server.
     * @param mbeanServer MBeanServer in which this server will be registered.
     * @param objectName ObjectName for this server.
     */
    public AbstractServer(ExecutorService executor, MBeanServer mbeanServer, ObjectName objectName) {
        this.executor = executor;
        this.mbeanServer = mbeanServer;
        this.objectName = objectName;

        // These ByteBuffer settings are static and apply to all of MINA in this JVM. Every server
        // constructed sets them again: heap buffers from a non-pooling allocator.
        ByteBuffer.setUseDirectBuffers(false);
        ByteBuffer.setAllocator(new SimpleByteBufferAllocator());
    }

    /* (non-Javadoc)
     * @see com.galvitix.electroserver4.servers.Server#getServerState()
     */
    public Constants.ServerState getServerState() {
        return serverState;
    }

    /**
     * Set the server state.
     * 
     * @param serverState state of the server.
     */
    public void setServerState(Constants.ServerState serverState) {
        this.serverState = serverState;
    }

    /**
     * Initialize acceptor and register with MBeanServer.
     * 
     * @param configurationBase Configuration for this server.
     * @param isMemoryToMemoryTransport Should we use a local transport or a
     *            socket.
     */
    protected void init(ConfigurationBase configurationBase, boolean isMemoryToMemoryTransport) {
        ThreadingConfiguration threadConfig = configurationBase.getThreadingConfiguration();
        if (isMemoryToMemoryTransport) {
            // An in-JVM pipe transport. No sockets are opened.
            acceptor = new VmPipeAcceptor();
        } else {
            if (logger.isDebugEnabled())
                logger.debug("Socket Acceptor created [processorThreadCount=" + threadConfig.getProcessorThreadCount() + "]");
            // The I/O processors run on the shared executor, so that pool must have room for
            // processorThreadCount threads besides worker tasks.
            acceptor = new SocketAcceptor(threadConfig.getProcessorThreadCount(), executor);
        }

        // A failed registration is only logged and init carries on. shutdown will then log another
        // warning when it tries to unregister.
        try {
            mbeanServer.registerMBean(new IoServiceManager(acceptor), objectName);
        } catch (Exception ex) {
            logger.warn("Unable to register MBean: " + objectName, ex);
        }

        // This changes the acceptor's default config. It affects bindings that use the default,
        // not a config passed explicitly to bind.
        applyDefaultIoServiceConfiguration(acceptor, threadConfig.isUseExecutorFilter(), executor);
    }

    /**
     * Apply a default configuration to an IoService. Arguably this should be in
     * MINA. These are safe settings for send/recv buffer size, etc.
     */
    public static void applyDefaultIoServiceConfiguration(IoService acceptor, boolean useExecutorFilter, ExecutorService executor) {
        IoServiceConfig config = acceptor.getDefaultConfig();
        // A VmPipe session config is not a SocketSessionConfig, so in-memory transports skip the
        // socket options.
        if (config.getSessionConfig() instanceof SocketSessionConfig) {
            SocketSessionConfig socketSessionConfig = (SocketSessionConfig) config.getSessionConfig();
            // Disables Nagle's algorithm so small messages are sent without waiting to coalesce.
            socketSessionConfig.setTcpNoDelay(true);
            // 64 * 1024 = 65536 bytes for each direction.
            socketSessionConfig.setReceiveBufferSize(64 * 1024);
            socketSessionConfig.setSendBufferSize(64 * 1024);
        }
        // MANUAL stops MINA from adding its own executor. Without the executor filter below,
        // handlers run on I/O processor threads.
        config.setThreadModel(ThreadModel.MANUAL);

        if (useExecutorFilter) {
            // Added at the head of the chain, so filters added later with addLast run on pool
            // threads.
            config.getFilterChain().addFirst("executor", new ExecutorFilter(executor));
        }
    }

    /* (non-Javadoc)
     * @see com.galvitix.electroserver4.servers.Server#shutdown()
     */
    public void shutdown() {
        // The acceptor is null if init never ran. Then nothing was bound or registered. The
        // executor is not shut down here.
        if (acceptor != null) {
            acceptor.unbindAll();
            try {
                mbeanServer.unregisterMBean(objectName);
            } catch (Exception ex) {
                logger.warn("Unable to unregister MBean: " + objectName, ex);
            }
        }
    }

    /**
     * Get created acceptor for this server. This is null until
     * {@link AbstractServer#init(ConfigurationBase, boolean)} has been called.
     * 
     * @return The acceptor of this server.
     */
    protected final IoAcceptor getAcceptor() {
        return acceptor;
    }
}
