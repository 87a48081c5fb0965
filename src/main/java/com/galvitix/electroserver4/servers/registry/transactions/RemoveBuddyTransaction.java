/*
 * Removes a name from the requesting user's buddy list by passing the request's buddy name and the
 * User behind the given ConnectedUser to BuddyListManager.removeBuddy, which does all the work.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveBuddyRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class RemoveBuddyTransaction extends SinglePersonTransaction {

    private final BuddyListManager manager;

    public RemoveBuddyTransaction(People people, BuddyListManager manager) {
        super(people);
        this.manager = manager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientRemoveBuddyRequestMessage message =
                (ClientRemoveBuddyRequestMessage) registryMessage.getMessage();
        manager.removeBuddy(user.getUser(), message.getBuddyName());
    }
}
