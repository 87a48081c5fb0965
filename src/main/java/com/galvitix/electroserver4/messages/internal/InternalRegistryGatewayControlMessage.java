/*
 * Immutable RegistryGatewayControlRequest message carrying one Constants.ControlType chosen at
 * construction; nothing checks it, so null is stored as given.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class InternalRegistryGatewayControlMessage extends AbstractMessage {
    private final Constants.ControlType controlRequest;

    public InternalRegistryGatewayControlMessage(Constants.ControlType controlRequest) {
        super(MessageType.RegistryGatewayControlRequest);
        this.controlRequest = controlRequest;
    }

    public Constants.ControlType getControlRequest() {
        return controlRequest;
    }
}
