/*
 * Abstract base for client responses that only passes each subclass's message type up to
 * ClientMessage.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class ClientResponseMessage extends ClientMessage {

    public ClientResponseMessage(MessageType messageType) {
        super(messageType);
    }
}
