/*
 * Abstract base for client event messages; it only passes the message type up to ClientMessage.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class ClientEventMessage extends ClientMessage {

    public ClientEventMessage(MessageType messageType) {
        super(messageType);
    }

}
