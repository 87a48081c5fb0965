/*
 * Passes a gateway's reported resource figures (free, maximum and total memory, and CPU load) to
 * its registry record. The gateway is looked up by the internal envelope's id, not through the
 * connection argument. An unknown id is logged as a warning and the figures are dropped. No reply
 * is sent.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.messages.internal.InternalGatewayStatsUpdateEvent;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayStatsUpdateTransaction implements Transaction<GatewayConnection> {

    private static final Logger logger = LoggerFactory.getLogger(GatewayStatsUpdateTransaction.class);
    private final Gateways gateways;

    public GatewayStatsUpdateTransaction(Gateways gateways) {
        this.gateways = gateways;
    }

    @Override
    public void execute(InternalMessage registryMessage, GatewayConnection connection) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing GatewayStatsUpdate Transaction");
        }

        InternalGatewayStatsUpdateEvent message = (InternalGatewayStatsUpdateEvent) registryMessage.getMessage();
        Gateway gateway = gateways.getGateway(registryMessage.getGatewayId());
        if (null == gateway) {
            logger.warn("Unable to find gateway for id {}", registryMessage.getGatewayId());
        } else {
            // The fields map one to one: free memory goes to available memory, max to max, total
            // to total, and CPU load to CPU usage. How each add method combines the new value with
            // earlier ones is left to Gateway.
            gateway.addCurrentAvailableMemory(message.getFreeMemory());
            gateway.addCurrentMaxMemory(message.getMaxMemory());
            gateway.addCurrentTotalMemory(message.getTotalMemory());
            gateway.addCurrentCpuUsage(message.getCpuLoad());
        }
    }
}
