/*
 * Removes room-operator rights from another user on behalf of the requesting user. The target is
 * looked up by the user id in the request, and RoomManager.removeOperator receives both users, the
 * request id, the zone id and the room id.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientAddRoomOperatorRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class RemoveOperatorFromRoomTransaction extends SinglePersonTransaction {

    private final People people;
    private final RoomManager roomManager;

    /**
     * Constructor
     * @param people People
     * @param roomManager RoomManager
     */
    public RemoveOperatorFromRoomTransaction(final People people, final RoomManager roomManager) {
        super(people);
        this.people = people;
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(final InternalMessage registryInternalMessage, final ConnectedUser user) {
        final ClientAddRoomOperatorRequestMessage message =
                (ClientAddRoomOperatorRequestMessage) registryInternalMessage.getMessage();
        // The lookup result is passed on as returned, so whatever getConnectedUserById gives for
        // an unknown id reaches removeOperator.
        final ConnectedUser operatorToRemove = people.getConnectedUserById(message.getUserId());
        roomManager.removeOperator(user, operatorToRemove, registryInternalMessage.getRequestId(), message.getZoneId(), message.getRoomId());
    }
}
