/*
 * Immutable DHPublicNumbers message carrying a BigInteger base and prime, set once in the
 * constructor and read back through getters.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.protocol.MessageType;

import java.math.BigInteger;

/**
 * Response carrying the Diffie-Hellman base and prime.
 */
public class DHPublicNumbersResponseMessage extends ClientResponseMessage {
    private final BigInteger base;
    private final BigInteger prime;
    
    /**
     * Neither value is checked, so null or any number is stored as given.
     */
    public DHPublicNumbersResponseMessage(BigInteger base, BigInteger prime) {
        super(MessageType.DHPublicNumbers);
        this.base = base;
        this.prime = prime;
    }

    public BigInteger getBase() {
        return base;
    }

    public BigInteger getPrime() {
        return prime;
    }
}
