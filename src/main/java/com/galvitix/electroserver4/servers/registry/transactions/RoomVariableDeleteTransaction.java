/*
 * Deletes a named room variable for the requesting user by passing the zone id, room id and
 * variable name from the ClientDeleteRoomVariableRequestMessage, together with the internal
 * message's request id, to RoomManager.deleteRoomVariable.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class RoomVariableDeleteTransaction extends SinglePersonTransaction {

    private final RoomManager roomManager;

    /**
     * Constructor
     * @param people People
     * @param roomManager RoomManager
     */
    public RoomVariableDeleteTransaction(final People people, final RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(final InternalMessage registryInternalMessage, final ConnectedUser user) {
        final ClientDeleteRoomVariableRequestMessage requestMessage = (ClientDeleteRoomVariableRequestMessage) registryInternalMessage.getMessage();
        // Unlike create and update, only the variable name is passed here, not the whole request
        // message.
        roomManager.deleteRoomVariable(user, registryInternalMessage.getRequestId(), requestMessage.getZoneId(), requestMessage.getRoomId(), requestMessage.getName());
    }
}
