package com.galvitix.electroserver4.utils;

import com.galvitix.electroserver4.Constants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Password hashes that both ends of a connection compute alike: the gateway's pass phrase with its
 * connection id, or a user's password with the hash id the gateway gave the client.
 */
public class CryptoTools {

    /**
     * The Constants.DIGEST_ALGORYTHM digest of the UTF-8 bytes of secret followed by the decimal id,
     * as lower-case hex.
     */
    public String generatePasswordHash(String secret, long id) {
        return HexUtils.asHex(newDigest().digest((secret + id).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A new digest of the project's algorithm, Constants.DIGEST_ALGORYTHM.
     */
    static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance(Constants.DIGEST_ALGORYTHM);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
