/*
 * Base class for messages sent to clients. It adds a disconnect-after-sending flag, false by
 * default, which Object.clone copies along with the other fields. clone narrows the return type.
 */
package com.galvitix.electroserver4.messages.client;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public abstract class ClientMessage extends AbstractMessage implements Cloneable {

    public ClientMessage(MessageType messageType) {
        super(messageType);
    }

    @Override
    public ClientMessage clone() {
        // The cast cannot fail, because the copy has the same runtime class as this object.
        return ClientMessage.class.cast(super.clone());
    }

    private boolean disconnectClientAfterSending = false;

    public boolean isDisconnectClientAfterSending() {
        return disconnectClientAfterSending;
    }

    public void setDisconnectClientAfterSending(boolean disconnectClientAfterSending) {
        this.disconnectClientAfterSending = disconnectClientAfterSending;
    }

}
