/*
 * Request to update a user variable; its fields and behaviour come from
 * ClientUserVariableRequestMessage, and this class only fixes the message type.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientUpdateUserVariableRequestMessage extends ClientUserVariableRequestMessage{

    public ClientUpdateUserVariableRequestMessage() {
        super(MessageType.ClientUpdateUserVariableRequest);
    }
    
}
