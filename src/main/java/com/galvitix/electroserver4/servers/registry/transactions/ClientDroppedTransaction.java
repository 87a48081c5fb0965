/*
 * Handles the internal notice that a client connection dropped. It reads the client id from the
 * InternalClientDisconnectedMessage and tells People that client is gone. It implements
 * Transaction directly, so it works without looking up the sender as a user.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.messages.internal.InternalClientDisconnectedMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.transactions.Transaction;

public class ClientDroppedTransaction implements Transaction<GatewayConnection> {

    private final People people;

    public ClientDroppedTransaction(People people) {
        this.people = people;
    }

    @Override
    public void execute(InternalMessage registryMessage, GatewayConnection connection) {
        InternalClientDisconnectedMessage clientDropped = (InternalClientDisconnectedMessage) registryMessage.getMessage();
        long clientId = clientDropped.getClientId();
        people.clientDropped(clientId);
    }
}
