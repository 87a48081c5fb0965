/*
 * Registers a gateway's new connection with the registry and replies on that same connection with
 * the connection's id. A gateway id of -1 in the request means the gateway is not yet in Gateways:
 * the connection is registered under the gateway name, and the resulting gateway is then added to
 * Gateways. Any other id is copied onto the connection first, and Gateways is left unchanged. The
 * reply is written directly on the connection, addressed with the connection's gateway id.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionResponseMessage;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.GatewayConnections;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayConnectTransaction implements Transaction<GatewayConnection> {

    private static final Logger logger = LoggerFactory.getLogger(GatewayConnectTransaction.class);
    private final GatewayConnections gatewayConnections;
    private final Gateways gateways;

    public GatewayConnectTransaction(GatewayConnections gatewayConnections, final Gateways gateways) {
        this.gatewayConnections = gatewayConnections;
        this.gateways = gateways;
    }

    public void execute(InternalMessage internalMessage, GatewayConnection connection) {
        if (logger.isDebugEnabled()) {
            logger.debug("GatewayConnectTransaction.execute started");
        }
        InternalRegistryConnectionRequestMessage message = (InternalRegistryConnectionRequestMessage) internalMessage.getMessage();

        // The id is copied before registration so that the reply at the end is addressed with the
        // id the gateway sent.
        if (message.getGatewayId() != -1) {
            connection.setGatewayId(message.getGatewayId());
        }

        Gateway gateway = gatewayConnections.registerGatewayConnectionWithGateway(message.getGatewayName(), connection);
        if (logger.isInfoEnabled()) {
            logger.info("Gateway id is " + gateway.getGatewayId());
        }

        // Only the -1 case adds the gateway to Gateways; a request carrying an id only registers
        // the connection.
        if (message.getGatewayId() == -1) {
            gateways.addGateway(gateway);
            if (logger.isInfoEnabled()) {
                logger.info("Adding gateway " + gateway.getGatewayId() + " to registry...");
            }
        }

        InternalRegistryConnectionResponseMessage response = new InternalRegistryConnectionResponseMessage(connection.getGatewayConnectionId());
        // For a -1 request this address is whatever gateway id the connection holds after
        // registration, since this method never sets one.
        InternalMessage m = new InternalMessage(connection.getGatewayId(), response);
        connection.write(m);
        if (logger.isDebugEnabled()) {
            logger.debug("GatewayConnectTransaction.execute complete");
        }
    }
}
