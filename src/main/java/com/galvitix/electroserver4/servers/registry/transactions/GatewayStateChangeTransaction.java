/*
 * Applies a server state reported by a gateway to the registry's record of that gateway. The
 * gateway is looked up by the id in the internal envelope, not through the connection argument. If
 * no gateway has that id, or the message carries no state, nothing changes and the case is only
 * logged at debug level. No reply is sent.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.client.event.GatewayStateChangeEventMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayStateChangeTransaction implements Transaction<GatewayConnection> {

    private static final Logger logger = LoggerFactory.getLogger(GatewayStateChangeTransaction.class);
    private final Gateways gateways;

    public GatewayStateChangeTransaction(Gateways gateways) {
        this.gateways = gateways;
    }

    public void execute(InternalMessage registryMessage, GatewayConnection connection) {
        GatewayStateChangeEventMessage message = (GatewayStateChangeEventMessage) registryMessage.getMessage();
        if (logger.isDebugEnabled()) {
            logger.debug("Gateway " + registryMessage.getGatewayId() + " changing state to " + message.getGatewayState());
        }
        // A null lookup is treated as an unknown gateway, for example one whose id was never added
        // to Gateways by GatewayConnectTransaction.
        Gateway gateway = gateways.getGateway(registryMessage.getGatewayId());
        if (gateway != null) {
            final Constants.ServerState state = message.getGatewayState();
            // A null state is skipped, so an incomplete message never clears the gateway's current
            // state.
            if (state != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Registry setting gateway state to " + state);
                }
                gateway.setCurrentState(state);
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Could not find server state " + message.getGatewayState());
                }
            }
        } else {
            if (logger.isDebugEnabled()) {
                logger.debug("Could not find gateway " + registryMessage.getGatewayId());
            }
        }
    }
}
