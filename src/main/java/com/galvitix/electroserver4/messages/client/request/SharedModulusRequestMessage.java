/*
 * Request carrying one BigInteger, which cannot be changed after construction, under the
 * DHSharedModulusRequest message type.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

import java.math.BigInteger;

public class SharedModulusRequestMessage extends ClientRequestMessage{

    private final BigInteger number;

    public SharedModulusRequestMessage(BigInteger number) {
        super(MessageType.DHSharedModulusRequest);
        // A null argument throws IllegalStateException, so getNumber never returns null.
        if (null == number) {
            throw new IllegalStateException("must provide a number");
        }
        this.number = number;
    }

    public BigInteger getNumber() {
        return number;
    }
    
}
