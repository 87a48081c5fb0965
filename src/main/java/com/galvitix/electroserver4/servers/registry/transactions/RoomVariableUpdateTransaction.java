/*
 * Updates a room variable for the requesting user by passing the
 * ClientUpdateRoomVariableRequestMessage itself, along with its zone and room ids and the internal
 * message's request id, to RoomManager.updateRoomVariable.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class RoomVariableUpdateTransaction extends SinglePersonTransaction {

    private final RoomManager roomManager;

    /**
     * Constructor
     * @param people People
     * @param roomManager RoomManager
     */
    public RoomVariableUpdateTransaction(final People people, final RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(final InternalMessage registryInternalMessage, final ConnectedUser user) {
        final ClientUpdateRoomVariableRequestMessage requestMessage = (ClientUpdateRoomVariableRequestMessage) registryInternalMessage.getMessage();
        // The full request message is passed so RoomManager can read the update's contents from
        // it; this transaction extracts only the ids.
        roomManager.updateRoomVariable(user, registryInternalMessage.getRequestId(), requestMessage.getZoneId(), requestMessage.getRoomId(), requestMessage);
    }
}
