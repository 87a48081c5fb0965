package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.utils.NetworkTools;

import gnu.trove.TLongObjectHashMap;

import java.net.InetSocketAddress;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks open gateway connections by connection id and ties each one to its Gateway.
 */
public class GatewayConnections {
    private static final Logger logger = LoggerFactory.getLogger(GatewayConnections.class);
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final People people;
    private final Gateways gateways;
    private final TLongObjectHashMap connectionsById = new TLongObjectHashMap();

    public GatewayConnections(People people, Gateways gateways) {
        this.people = people;
        this.gateways = gateways;
    }

    /**
     * creates a new gateway connection
     * note: this gets called even before we know which gateway this is for
     * @param session
     */
    public void createGatewayConnection(IoSession session) {
        // assign a connection id to this gateway connection
        long gatewayConnectionId;
        if (session.getRemoteAddress() instanceof InetSocketAddress) {
            InetSocketAddress address = (InetSocketAddress) session.getRemoteAddress();
            byte[] quad = address.getAddress().getAddress();
            int port = address.getPort();
            // For IP sockets the id comes from address and port, so a reconnect from the same
            // endpoint replaces the earlier map entry.
            gatewayConnectionId = NetworkTools.convertIpPortToUniqueId(quad, port);
        } else {
            // Other address types use the address hash code, widened to long.
            gatewayConnectionId = session.getRemoteAddress().hashCode();
        }
        GatewayConnection gatewayConnection = new GatewayConnection(gatewayConnectionId, session);
        try {
            lock.writeLock().lock();
            connectionsById.put(gatewayConnectionId, gatewayConnection);
        } finally {
            lock.writeLock().unlock();
        }
        // Stored on the session so that GatewayIoHandler can find this connection for every later
        // event.
        session.setAttribute(Constants.GATEWAY_CONNECTION_HANDLE, gatewayConnection);
    }

    /**
     * Associate a connection with a gateway in the registry.
     *
     * This gets called when we actually know the gateway name for this connection
     *
     * In the first case, we haven't registered with the registry yet, so we just create a gatewayId
     * based on the connection.
     *
     * In the second case, we are just registering a new connection for a gateway that is already
     * registered with the registry, looked up by the gatewayId already set on the connection
     *
     * @param gatewayConnection the connection
     * @return returns the gateway that this connection is assigned to
     */
    public Gateway registerGatewayConnectionWithGateway(String gatewayName, GatewayConnection gatewayConnection) {
        if (logger.isInfoEnabled()){
            logger.info("GatewayConnections.registerGatewayConnectionWithGateway");
        }
        long gatewayId = gatewayConnection.getGatewayId();
        Gateway gateway;
        // First registration: the connection id is reused as the gateway id. This method does not
        // add the new Gateway to gateways.
        if (gatewayId == -1L) {
            gatewayId = gatewayConnection.getGatewayConnectionId();            
            gateway = new Gateway(gatewayName, gatewayId, gatewayConnection);
        } else {
            // Precondition: a connection with an id already set must belong to a gateway that is
            // registered in gateways.
            gateway = gateways.getGateway(gatewayId);
        }
        if (logger.isInfoEnabled()){
            logger.info("GatewayId is set as "+gatewayId);
        }
        gateway.add(gatewayConnection);
        // Once the id is set, unregistering removes the connection from this gateway.
        gatewayConnection.setGatewayId(gatewayId);
        return gateway;
    }
    
    public void unregisterGatewayConnectionWithGateway(GatewayConnection gatewayConnection) {
        boolean notifyRegistryOfGatewayFailure = false;
        // if gateway is not -1, then remove the gateway id from the structure
        if (gatewayConnection.getGatewayId() != -1) {
            Gateway gateway = gateways.getGateway(gatewayConnection.getGatewayId());
            int newSize = gateway.remove(gatewayConnection);
            // Clients are dropped only when the gateway's last connection goes. Connections that
            // never registered (-1) are skipped.
            if (newSize == 0) {
                notifyRegistryOfGatewayFailure = true;
            }
        }
        if (notifyRegistryOfGatewayFailure) {
            // notify the registry that this gateway is down
            long gatewayId = gatewayConnection.getGatewayId();
            logger.info("Gateway Dropped: {}", gatewayId);
            people.dropClients(gatewayId);
        }
    }    

    /**
     * Removes the map entry first, then unregisters. Both steps also apply to connections that
     * never registered.
     */
    public void destroyGatewayConnection(GatewayConnection gatewayConnection) {
        try {
            lock.writeLock().lock();
            connectionsById.remove(gatewayConnection.getGatewayConnectionId());
        } finally {
            lock.writeLock().unlock();
        }
        unregisterGatewayConnectionWithGateway(gatewayConnection);
    }
}
