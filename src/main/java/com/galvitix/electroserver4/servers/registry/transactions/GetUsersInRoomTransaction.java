/*
 * Forwards a client's request for the users in a room to the room manager. The call carries the
 * asking user, the internal envelope's request id, and the zone and room ids from the message.
 * This transaction holds no Gateways and builds no reply, so any answer has to come from
 * RoomManager.getUsersInRoom.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientGetUsersInRoomRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetUsersInRoomTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(GetUsersInRoomTransaction.class);
    private final RoomManager roomManager;

    public GetUsersInRoomTransaction(People people, RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing GetUsersInRoom Transaction");
        }
        ClientGetUsersInRoomRequestMessage message = (ClientGetUsersInRoomRequestMessage) registryMessage.getMessage();
        // The user and request id are passed on so that whatever the manager produces can be tied
        // to this request.
        roomManager.getUsersInRoom(user, registryMessage.getRequestId(), message.getZoneId(), message.getRoomId());
    }
}
