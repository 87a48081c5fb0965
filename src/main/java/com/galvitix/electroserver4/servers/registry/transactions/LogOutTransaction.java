/*
 * Handles a client's log-out request for the ConnectedUser passed to execute, kicking that user
 * with the UserLogOutRequested error when the request asks to drop all connections. Every other
 * kind of log-out request ends in a RuntimeException, so a full disconnect is the only path that
 * completes.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.request.ClientLogOutRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogOutTransaction extends SinglePersonTransaction {

    private final static Logger logger =
            LoggerFactory.getLogger(LogOutTransaction.class);

    public LogOutTransaction(People people) {
        super(people);
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isInfoEnabled()) {
            logger.info("Registry - LogOutTransaction.execute");
        }

        ClientLogOutRequestMessage message = (ClientLogOutRequestMessage) registryMessage.getMessage();
        // dropAllConnections is tested first, so a request that sets both flags still takes the
        // kick path rather than throwing.
        if (message.dropAllConnections()) {
            user.kick(ErrorType.UserLogOutRequested);
        } else if (message.dropConnection()) {
            // Dropping a single connection is not supported
            throw new RuntimeException("Logging out but dropping only the current connection to the server is not supported");
        } else {
            // Logging out while staying connected is not supported
            throw new RuntimeException("Logging out but remaining connected to the server is not supported");
        }
    }
}
