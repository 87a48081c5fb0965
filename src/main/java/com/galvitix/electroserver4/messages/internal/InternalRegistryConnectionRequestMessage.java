/*
 * Mutable RegistryConnectionRequest message carrying a gateway name and a gateway id, both set
 * through setters.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class InternalRegistryConnectionRequestMessage extends AbstractMessage {
    private String gatewayName;
    /**
     * -1 is the value read back if setGatewayId is never called.
     */
    private long gatewayId = -1L;

    public InternalRegistryConnectionRequestMessage() {
        super(MessageType.RegistryConnectionRequest);
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(long gatewayId) {
        this.gatewayId = gatewayId;
    }
    
}
