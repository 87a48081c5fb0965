/*
 * Handles a client's add-buddy request by passing the sender's User, the requested buddy name and
 * the attached EsObject to BuddyListManager. No response is built here.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.messages.client.request.ClientAddBuddyRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class AddBuddyTransaction extends SinglePersonTransaction {

    private final BuddyListManager manager;

    public AddBuddyTransaction(People people, BuddyListManager buddyListManager) {
        super(people);
        this.manager = buddyListManager;
    }

    /**
     * The cast expects a ClientAddBuddyRequestMessage; any other message routed here throws
     * ClassCastException.
     */
    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        // Pull the client's message
        ClientAddBuddyRequestMessage message = (ClientAddBuddyRequestMessage) registryMessage.getMessage();
        // Add the buddy
        manager.addBuddy(user.getUser(), message.getBuddyName(), message.getEsObject());
    }
}
