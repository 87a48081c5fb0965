/*
 * Base class for messages that holds a fixed message type plus a mutable message number and
 * request id. Both numbers start at -1, which means unset. validateHeader rejects a header whose
 * number is still unset or whose type is Unknown; validate does nothing here and is left for
 * subclasses to override. clone makes a shallow copy through Object.clone.
 */
package com.galvitix.electroserver4.messages;

import com.galvitix.electroserver4.protocol.MessageType;

public abstract class AbstractMessage implements Message {

    private final MessageType messageType;
    private int messageNumber = -1;

    public AbstractMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public void validate() {
    }

    protected void validateHeader() {
        // The number is checked first, so a message missing both the number and the type reports
        // only the number.
        if (messageNumber == -1) {
            throw new RuntimeException("The message number must be provided");
        } else if (messageType == MessageType.Unknown) {
            throw new RuntimeException("The message type must be provided");
        }
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    /**
     * Only this setter is synchronized; the getter and the request id accessors are not.
     */
    public synchronized void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    private int requestId = -1;
    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public Message clone() {
        try {
            // Message extends Cloneable, so Object.clone will not throw here; the catch exists
            // only to satisfy the checked exception.
            return Message.class.cast(super.clone());
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
