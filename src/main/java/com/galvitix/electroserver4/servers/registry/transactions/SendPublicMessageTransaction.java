/*
 * Forwards a public room message from a logged-in sender to RoomManager.sendMessageToRoom. It
 * passes the sender, the request id, the target zone and room ids, the text and the EsObject
 * unchanged.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientSendPublicRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendPublicMessageTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(SendPublicMessageTransaction.class);
    private final RoomManager roomManager;

    public SendPublicMessageTransaction(People people, RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing SendPublicMessage transaction");
        }
        // No zone, room or filter checks happen here. The cast relies on TransactionHandlerImpl
        // registering this class only for ClientPublicMessageRequest; any other message type would
        // raise a ClassCastException.
        ClientSendPublicRequestMessage message = (ClientSendPublicRequestMessage) registryMessage.getMessage();
        roomManager.sendMessageToRoom(user, registryMessage.getRequestId(), message.getZoneId(), message.getRoomId(), message.getMessage(),
                message.getEsObject());
    }
}
