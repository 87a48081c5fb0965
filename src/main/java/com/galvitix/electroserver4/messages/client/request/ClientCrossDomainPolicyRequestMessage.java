/*
 * Request with no fields of its own, sent with message type CrossDomainRequest.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientCrossDomainPolicyRequestMessage extends ClientRequestMessage {

    public ClientCrossDomainPolicyRequestMessage() {
        super(MessageType.CrossDomainRequest);
    }
}
