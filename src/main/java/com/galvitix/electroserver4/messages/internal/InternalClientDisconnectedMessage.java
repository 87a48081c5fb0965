/*
 * Immutable ClientDisconnectedEvent message carrying only a client id, fixed at construction.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class InternalClientDisconnectedMessage extends AbstractMessage {
    private final long clientId;

    public InternalClientDisconnectedMessage(long clientId) {
        super(MessageType.ClientDisconnectedEvent);
        this.clientId = clientId;
    }

    public long getClientId() {
        return clientId;
    }
}
