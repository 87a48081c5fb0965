/*
 * Creates a room variable for the requesting user. The whole
 * ClientCreateRoomVariableRequestMessage goes to RoomManager.addVariableToRoom, together with the
 * request id and the zone and room ids the message carries, and RoomManager reads the variable's
 * details from it.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoomVariableCreateTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(RoomVariableCreateTransaction.class);
    private final RoomManager roomManager;

    /**
     * Constructor
     * @param people People
     * @param roomManager RoomManager
     */
    public RoomVariableCreateTransaction(final People people, final RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(final InternalMessage registryInternalMessage, final ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating the room variable...");
        }
        final ClientCreateRoomVariableRequestMessage requestMessage = (ClientCreateRoomVariableRequestMessage) registryInternalMessage.getMessage();
        // The request id is taken from the InternalMessage wrapper, while the zone and room ids
        // come from the client message itself.
        roomManager.addVariableToRoom(user, registryInternalMessage.getRequestId(), requestMessage.getZoneId(), requestMessage.getRoomId(), requestMessage);
    }
}
