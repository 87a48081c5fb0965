/*
 * Entry point through which an internal message arriving on a gateway connection is handed off for
 * processing.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;

public interface TransactionHandler {

    void processMessage(GatewayConnection connection, InternalMessage registryMessage);
}
