/*
 * Event stating whether encryption was turned on or off; the state is fixed at construction and
 * has no setter.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientEncryptionStateChangeEvent extends ClientEventMessage {
    private final boolean on;

    public ClientEncryptionStateChangeEvent(boolean on) {
        super(MessageType.EncryptionStateChange);
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }
}
