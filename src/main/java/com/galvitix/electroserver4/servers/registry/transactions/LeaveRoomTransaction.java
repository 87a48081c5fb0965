/*
 * Passes a client's leave-room request to the room manager as the asking user, the internal
 * envelope's request id, the zone id and the room id. This transaction holds no Gateways and sends
 * nothing itself; besides the call it only writes a debug log line.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientLeaveRoomRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LeaveRoomTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(LeaveRoomTransaction.class);
    private final RoomManager roomManager;

    public LeaveRoomTransaction(People people, RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing LeaveRoomTransaction");
        }
        ClientLeaveRoomRequestMessage message = (ClientLeaveRoomRequestMessage) registryMessage.getMessage();
        // Unlike JoinRoomTransaction, only the zone and room ids are taken from the message before
        // the call.
        roomManager.leaveRoom(user, registryMessage.getRequestId(), message.getZoneId(), message.getRoomId());
    }
}
