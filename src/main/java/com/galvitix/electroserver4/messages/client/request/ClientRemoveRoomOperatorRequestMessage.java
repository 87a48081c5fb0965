package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to take operator rights in a room away from a user. It carries the fields of the add
 * request, so the transaction reads both through that type.
 */
public class ClientRemoveRoomOperatorRequestMessage extends ClientAddRoomOperatorRequestMessage {

    public ClientRemoveRoomOperatorRequestMessage() {
        super(MessageType.ClientRemoveRoomOperatorRequest);
    }
}
