/*
 * Replies to the asking user with the user count that People reports, tagged with the internal
 * envelope's request id. Nothing in the request message is read.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserCountResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class GetUserCountTransaction extends SinglePersonTransaction {

    private final People people;
    private final Gateways gateways;

    public GetUserCountTransaction(People people, Gateways gateways) {
        super(people);
        // The same People instance that goes to the base constructor is kept here for the count
        // query.
        this.people = people;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientGetUserCountResponseMessage response = new ClientGetUserCountResponseMessage();
        response.setCount(people.getUserCount());
        response.setRequestId(registryMessage.getRequestId());
        gateways.sendMessageToUser(response, user);
    }
}
