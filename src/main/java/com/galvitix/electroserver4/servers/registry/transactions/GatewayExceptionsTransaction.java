/*
 * Collects startup failure messages reported by a gateway into the registry's shared
 * StartupExceptions, wrapping each text in a new Exception so it sits alongside other startup
 * failures. Nothing is sent back to the gateway, and the connection argument is not read.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.messages.internal.GatewayStartupExceptionsMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayExceptionsTransaction implements Transaction<GatewayConnection> {

    private static final Logger logger = LoggerFactory.getLogger(GatewayExceptionsTransaction.class);
    private final StartupExceptions startupExceptions;

    public GatewayExceptionsTransaction(StartupExceptions startupExceptions) {
        this.startupExceptions = startupExceptions;
    }

    public void execute(InternalMessage internalMessage, GatewayConnection connection) {
        if (logger.isDebugEnabled()) {
            logger.debug("GatewayConnectTransaction.execute started");
        }
        GatewayStartupExceptionsMessage message = (GatewayStartupExceptionsMessage) internalMessage.getMessage();
        Collection<String> messages = message.getExceptionMessages();
        // Each string becomes one Exception carrying only that text, with a stack trace from this
        // registry thread rather than from the gateway; an empty collection adds nothing.
        for (String msg : messages) {
            startupExceptions.add(new Exception(msg));
        }
    }
}
