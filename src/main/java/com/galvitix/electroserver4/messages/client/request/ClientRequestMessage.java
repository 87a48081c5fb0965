/*
 * Abstract base for client request messages; it adds nothing of its own and only passes the
 * message type to ClientMessage.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class ClientRequestMessage extends ClientMessage{

    public ClientRequestMessage(MessageType messageType) {
        super(messageType);
    }
    
}
