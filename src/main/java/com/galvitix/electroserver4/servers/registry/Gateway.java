/*
 * Represents one gateway known to the registry: its name, id, remote address, lifecycle state,
 * supported protocols, rolling resource statistics and the pool of connections it owns.
 * Connections are added as they register and removed as they drop. Outbound internal messages are
 * written through that pool with a latency listener attached. Two one-shot flags let callers
 * detect the first login and the first startup message exactly once, even across threads.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.ConnectionQueue;
import com.galvitix.electroserver4.servers.WriteLatencyIoFutureListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.apache.commons.math.stat.descriptive.DescriptiveStatisticsImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Gateway {
    private static final Logger logger = LoggerFactory.getLogger(Gateway.class);    
    /**
     * Each statistics window keeps only the latest 5000 samples, and older values fall out as new
     * ones are added.
     */
    private static final int WINDOW_SIZE = 5000;
    private final String gatewayName;
    private final long gatewayId;
    private final InetSocketAddress address;
    private Constants.ServerState currentState;
    private final DescriptiveStatistics cpuStatistics;
    private final DescriptiveStatistics totalMemoryStatistics;
    private final DescriptiveStatistics availableMemoryStatistics;
    private final DescriptiveStatistics maxMemoryStatistics;
    private final AtomicBoolean loggedIn = new AtomicBoolean();
    private final AtomicBoolean startupMessageSent = new AtomicBoolean();
    private final ConnectionQueue<GatewayConnection> connections;
    private final List<GatewayProtocol> supportedProtocols;

    public Gateway(String gatewayName, long gatewayId, GatewayConnection connection) {
        if (logger.isDebugEnabled())
            logger.debug("Creating gateway object for gateway "+gatewayName);        
        // Only socket-based sessions yield an address. Otherwise address stays null, which the
        // accessors below turn into null, 0 and "in-vm".
        if (connection.getIoSession().getRemoteAddress() instanceof InetSocketAddress) {
            this.address = (InetSocketAddress) connection.getIoSession().getRemoteAddress();
        } else {
            this.address = null;
        }
        this.cpuStatistics = new DescriptiveStatisticsImpl(WINDOW_SIZE);
        this.totalMemoryStatistics = new DescriptiveStatisticsImpl(WINDOW_SIZE);
        this.availableMemoryStatistics = new DescriptiveStatisticsImpl(WINDOW_SIZE);
        this.maxMemoryStatistics = new DescriptiveStatisticsImpl(WINDOW_SIZE);
        this.gatewayName = gatewayName;
        this.gatewayId = gatewayId;
        // A new gateway starts as STOPPED until a caller sets another state.
        setCurrentState(Constants.ServerState.STOPPED);
        this.connections = new ConnectionQueue<GatewayConnection>();
        this.supportedProtocols = new ArrayList<GatewayProtocol>();
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    /**
     * compareAndSet flips the flag atomically, so only the first caller gets true and every later
     * call returns false.
     */
    public boolean needsStartupMessageSent() {
        return startupMessageSent.compareAndSet(false, true);
    }

    /**
     * Uses the same one-shot pattern as needsStartupMessageSent, so it returns true only on the
     * first call.
     */
    public boolean isFirstLogin() {
        return loggedIn.compareAndSet(false, true);
    }

    public InetAddress getIp() {
        return null == address ? null : address.getAddress();
    }

    public int getPort() {
        return null == address ? 0 : address.getPort();
    }

    public String getHostName() {
        return null == address ? "in-vm" : address.getHostName();
    }

    public Constants.ServerState getCurrentState() {
        return currentState;
    }

    /**
     * Replaces rather than merges: the earlier list is cleared before the new protocols are copied
     * in.
     */
    public void addGatewayProtocols(Collection<GatewayProtocol> protocols) {
        supportedProtocols.clear();
        supportedProtocols.addAll(protocols);
    }

    private boolean supportsProtocol(Protocol protocol) {
        return null != getGatewayProtocolInfo(protocol);
    }

    /**
     * A linear scan returns the first entry whose protocol matches by identity, or null when none
     * does.
     */
    public GatewayProtocol getGatewayProtocolInfo(Protocol protocol) {
        for (GatewayProtocol gatewayProtocol : supportedProtocols) {
            if (gatewayProtocol.getProtocol() == protocol) {
                return gatewayProtocol;
            }
        }
        return null;
    }

    /**
     * Among the protocols of the user's clients that this gateway supports, picks the one that
     * sorts first by compareTo. For example, clients on B then A, both supported, give A. Returns
     * null when no client's protocol is supported or the user has no clients.
     */
    public Protocol getPreferredSupportedProtocol(ConnectedUser user) {
        Protocol targetProtocol = null;
        for (RegistryClient client : user.getClients()) {
            Protocol protocol = client.getProtocol();
            if (supportsProtocol(protocol)) {
                if (null == targetProtocol) {
                    targetProtocol = protocol;
                } else {
                    if (protocol.compareTo(targetProtocol) < 0) {
                        targetProtocol = protocol;
                    }
                }
            }
        }
        return targetProtocol;
    }

    public void setCurrentState(Constants.ServerState currentState) {
        this.currentState = currentState;
    }

    public void addCurrentCpuUsage(double cpuLoad) {
        cpuStatistics.addValue(cpuLoad);
    }

    public void addCurrentTotalMemory(long totalMemory) {
        totalMemoryStatistics.addValue(totalMemory);
    }

    public void addCurrentAvailableMemory(long availableMemory) {
        availableMemoryStatistics.addValue(availableMemory);
    }

    public void addCurrentMaxMemory(long maxMemory) {
        maxMemoryStatistics.addValue(maxMemory);
    }
    
    public void add(GatewayConnection connection) {
        connections.add(connection);
    }
    
    /**
     * Returns the count left after removal; GatewayConnections treats 0 as the gateway having no
     * live connections and drops its clients.
     */
    public int remove(GatewayConnection connection) {
        connections.remove(connection);
        return connections.size();
    }
    
    /**
     * Writes through the connection queue and attaches a WriteLatencyIoFutureListener to the
     * returned write future.
     */
    public void write(InternalMessage im) {
        connections.write(im).addListener(new WriteLatencyIoFutureListener());
    }
}
