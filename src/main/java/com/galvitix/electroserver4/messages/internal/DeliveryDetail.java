/*
 * Immutable pair of a client id and a message number, with value-based equals and hashCode so
 * equal pairs match in hashed collections and list lookups.
 */
package com.galvitix.electroserver4.messages.internal;

/**
 * Represents a client that is targeted for delivery and the requestId number
 * that should be used to reply to the message.
 */
public class DeliveryDetail {
    private final long clientId;
    private final int messageNumber;

    public DeliveryDetail(long clientId, int messageNumber) {
        this.clientId = clientId;
        this.messageNumber = messageNumber;
    }

    public long getClientId() {
        return clientId;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // DeliveryDetail.
        if (o == null || getClass() != o.getClass()) return false;

        DeliveryDetail that = (DeliveryDetail) o;

        if (clientId != that.clientId) return false;
        return messageNumber == that.messageNumber;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves; for clientId 5 and
        // messageNumber 3 this gives 5, then 29 * 5 + 3 = 148.
        int result = (int) (clientId ^ (clientId >>> 32));
        result = 29 * result + messageNumber;
        return result;
    }

    @Override
    public String toString() {
        return "DeliveryDetail{" +
                "clientId=" + clientId +
                ", messageNumber=" + messageNumber +
                '}';
    }
}
