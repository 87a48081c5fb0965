/*
 * Reads typed values from one incoming message in sequence, and each call consumes what it
 * returns. ProtocolFilter reads the indicator character and the header integers first, then hands
 * the same reader to a decoder. Methods with a length or prefix argument take an explicit field
 * width.
 */
package com.galvitix.electroserver4.protocol;

public interface MessageReader {

    String nextPrefixedString(final int prefixLength);
    int nextInteger(final int length);
    long nextLong(final int length);
    double nextDouble(final int length);
    int[] nextIntegerArray(final int count, final int length);
    short nextShort(final int length);
    char nextCharacter();
    boolean nextBoolean();
    String nextString();
    short nextShort();
    int nextInteger();
    long nextLong();
    double nextDouble();
    float nextFloat();
    byte nextByte();
    int[] nextIntegerArray();
    String[] nextStringArray();
    char[] nextCharacterArray();
    boolean[] nextBooleanArray();
    short[] nextShortArray();
    long[] nextLongArray();
    double[] nextDoubleArray();
    float[] nextFloatArray();
    byte[] nextByteArray();
}
