/*
 * Handles a request to make another user a room operator. It looks up the target user by id and
 * hands the requester, the target, the request id and the zone and room ids to RoomManager.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientAddRoomOperatorRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class AddOperatorToRoomTransaction extends SinglePersonTransaction {

    /**
     * People is kept here as well as passed to super because execute needs it to look up the
     * target user by id.
     */
    private final People people;
    private final RoomManager roomManager;

    public AddOperatorToRoomTransaction(People people, RoomManager roomManager) {
        super(people);
        this.people = people;
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientAddRoomOperatorRequestMessage message = (ClientAddRoomOperatorRequestMessage) registryMessage.getMessage();
        // Get the user that will be an operator
        ConnectedUser newOperator = people.getConnectedUserById(message.getUserId());

        // The target is passed on exactly as People returned it, with no check in this method.
        roomManager.addOperator(user, newOperator, registryMessage.getRequestId(), message.getZoneId(), message.getRoomId());
    }
}
