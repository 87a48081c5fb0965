/*
 * Request with no payload; its only content is the DHInitiate message type.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class InitiateKeyExchangeRequestMessage extends ClientRequestMessage{

    public InitiateKeyExchangeRequestMessage() {
        super(MessageType.DHInitiate);
    }
    
}
