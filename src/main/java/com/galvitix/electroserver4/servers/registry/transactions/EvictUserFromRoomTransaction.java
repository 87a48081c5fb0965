/*
 * Handles a request to evict a user from a room. It looks up the target by user id through People
 * and hands the requester, the target, the request id and the whole request message to
 * RoomManager.evictUser.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class EvictUserFromRoomTransaction extends SinglePersonTransaction {

    /**
     * People is stored here as well as given to super because execute needs it to look up the user
     * being evicted.
     */
    private final People people;
    private final RoomManager roomManager;

    public EvictUserFromRoomTransaction(People people, RoomManager roomManager) {
        super(people);
        this.people = people;
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        // Find the message and get the details
        ClientEvictUserFromRoomRequestMessage message = (ClientEvictUserFromRoomRequestMessage) registryMessage.getMessage();
        // The looked-up user is passed on unchecked, exactly as People returned it.
        ConnectedUser evictedUser = people.getConnectedUserById(message.getUserId());
        roomManager.evictUser(user, evictedUser, registryMessage.getRequestId(), message);
    }
}
