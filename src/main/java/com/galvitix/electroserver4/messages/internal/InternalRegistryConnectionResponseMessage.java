/*
 * RegistryConnectionResponse message with one gateway connection id, which is set in the
 * constructor and has no setter, so it stays fixed.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class InternalRegistryConnectionResponseMessage extends AbstractMessage {
    private long gatewayConnectionId;

    public InternalRegistryConnectionResponseMessage(long gatewayConnectionId) {
        super(MessageType.RegistryConnectionResponse);
        this.gatewayConnectionId = gatewayConnectionId;
    }
    
    public long getGatewayConnectionId() {
        return gatewayConnectionId;
    }
}
