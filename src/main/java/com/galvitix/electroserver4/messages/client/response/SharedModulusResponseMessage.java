/*
 * Immutable DHSharedModulusResponse message wrapping one BigInteger, fixed at construction and
 * read through getNumber.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.protocol.MessageType;

import java.math.BigInteger;

/**
 * Response carrying a single Diffie-Hellman shared modulus value.
 */
public class SharedModulusResponseMessage extends ClientResponseMessage{
    private final BigInteger number;

    /**
     * Stored unchecked, so null passes through.
     */
    public SharedModulusResponseMessage(BigInteger number) {
        super(MessageType.DHSharedModulusResponse);
        this.number = number;
    }

    public BigInteger getNumber() {
        return number;
    }
}
