/*
 * Holds per-connection key material. A random hash id, a 128-bit probable prime, a small base and
 * a 128-bit random secret are fixed at construction. A 16-byte key arrives later through setKey,
 * which also seeds the input and output vectors from it and then sets readyToEncrypt; until then
 * the key and both vectors are null.
 */
package com.galvitix.electroserver4.entities;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class SecurityTokens {
    private static final int KEY_SIZE = 128;
    private static final Random clientRng = new SecureRandom();

    private final int hashId;
    private final BigInteger prime;
    private final BigInteger base;
    private final BigInteger secret;
    private volatile byte[] key;
    private volatile byte[] inputVector;
    private volatile byte[] outputVector;
    private volatile boolean readyToEncrypt;


    /**
     * Draws every value from one shared SecureRandom: hash id in 0..499999999, base 2, 3 or 4,
     * secret in 0..2^128-1.
     */
    public SecurityTokens() {
        this(clientRng.nextInt(500000000),
                BigInteger.probablePrime(KEY_SIZE, clientRng),
                BigInteger.valueOf(2 + clientRng.nextInt(3)),
                new BigInteger(KEY_SIZE, clientRng));
    }

    public SecurityTokens(int hashId, BigInteger prime, BigInteger base, BigInteger secret) {
        this.hashId = hashId;
        this.prime = prime;
        this.base = base;
        this.secret = secret;
    }

    public int getHashId() {
        return hashId;
    }

    public BigInteger getPrime() {
        return prime;
    }

    public BigInteger getBase() {
        return base;
    }

    public BigInteger getSecret() {
        return secret;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Each field gets its own clone, so changing one vector leaves the key and the other vector
     * intact. readyToEncrypt is written last, and since all four fields are volatile, a thread
     * that reads true also sees the arrays.
     */
    public void setKey(byte[] _key) {
        final byte[] key = to128Bits(_key);
        this.key = key.clone();
        this.inputVector = key.clone();
        this.outputVector = key.clone();
        this.readyToEncrypt = true;
    }

    /**
     * Zero-pads or truncates to 16 bytes: a 20-byte input keeps its first 16 bytes, and a 10-byte
     * input gets 6 trailing zeros.
     */
    public static byte[] to128Bits(byte[] _key) {
        final byte[] key = new byte[KEY_SIZE / 8];
        System.arraycopy(_key, 0, key, 0, Math.min(_key.length, KEY_SIZE / 8));
        return key;
    }

    public byte[] getInputVector() {
        return inputVector;
    }

    public byte[] getOutputVector() {
        return outputVector;
    }

    @Override
    public String toString() {
        return "SecurityTokens{" +
                "base=" + base +
                ", hashId=" + hashId +
                ", prime=" + prime +
                ", secret=" + secret +
                ", key=" + Arrays.toString(key) +
                ", inputVector=" + Arrays.toString(inputVector) +
                ", outputVector=" + Arrays.toString(outputVector) +
                '}';
    }

    public boolean isReadyToEncrypt() {
        return readyToEncrypt;
    }

}
