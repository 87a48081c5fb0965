package com.galvitix.electroserver4.utils;

/**
 * Standard Base64 as the encrypted text protocol needs it: never any line breaks, since a message
 * ends at its terminator.
 */
public class Base64 {

    /**
     * The options are ignored: the output never has line breaks.
     */
    public static String encodeBytes(byte[] source, int options) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }

    public static byte[] decode(byte[] source, int offset, int length) {
        java.nio.ByteBuffer decoded = java.util.Base64.getDecoder().decode(java.nio.ByteBuffer.wrap(source, offset, length));
        byte[] bytes = new byte[decoded.remaining()];
        decoded.get(bytes);
        return bytes;
    }
}
