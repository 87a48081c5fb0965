/*
 * Passes a logged-in user's room details update request, together with the user and the request
 * id, unchanged to RoomManager.updateRoom.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomDetailsRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateRoomDetailsTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(UpdateRoomDetailsTransaction.class);
    private final RoomManager roomManager;

    public UpdateRoomDetailsTransaction(People people, RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing UpdateRoomDetails transaction");
        }
        ClientUpdateRoomDetailsRequestMessage message = (ClientUpdateRoomDetailsRequestMessage) registryMessage.getMessage();
        // No permission or content checks are made in this class before the call, so any decision
        // on whether the update is allowed rests with RoomManager.updateRoom.
        roomManager.updateRoom(user, registryMessage.getRequestId(), message);
    }
}
