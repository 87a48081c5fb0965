/*
 * Hands the whole join-room request to the room manager, together with the asking user and the
 * internal envelope's request id. This transaction sends no reply itself; any checks and replies
 * happen in RoomManager.joinRoom.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

public class JoinRoomTransaction extends SinglePersonTransaction {

    private final RoomManager roomManager;

    public JoinRoomTransaction(People people, RoomManager roomManager) {
        super(people);
        this.roomManager = roomManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientJoinRoomRequestMessage message = (ClientJoinRoomRequestMessage) registryMessage.getMessage();
        // The full message is passed rather than separate fields, so the manager can read any
        // option the message carries.
        roomManager.joinRoom(user, registryMessage.getRequestId(), message);
    }
}
