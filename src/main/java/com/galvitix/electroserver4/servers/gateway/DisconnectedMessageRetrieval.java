/*
 * Marker message whose every method throws UnsupportedOperationException.
 * DisconnectedClientIoHandler recognizes it only by its class, attaches the sending connection to
 * the stored client, and never passes it on for dispatch, so code that reads its number, type or
 * request id, clones it or validates it fails at once.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.protocol.MessageType;

public class DisconnectedMessageRetrieval implements Message {
    public Message clone() {
        throw new UnsupportedOperationException();
    }

    public int getMessageNumber() {
        throw new UnsupportedOperationException();
    }

    public MessageType getMessageType() {
        throw new UnsupportedOperationException();
    }

    public int getRequestId() {
        throw new UnsupportedOperationException();
    }

    public void setMessageNumber(int messageNumber) {
        throw new UnsupportedOperationException();
    }

    public void setRequestId(int requestId) {
        throw new UnsupportedOperationException();
    }

    public void validate() {
        throw new UnsupportedOperationException();
    }
}
