/*
 * Reads primitives, strings and count-prefixed arrays from a MINA buffer for a payload decoder, in
 * the layout ByteBufferMessageWriter produces. The constructor marks the current position. Any
 * read that runs out of bytes resets to that mark before throwing, so a failed decode leaves the
 * buffer where it was when the reader was made. Array reads first check the count against the
 * bytes left, so they fail before allocating.
 */
package com.galvitix.electroserver4.protocol.internal;

import com.galvitix.electroserver4.protocol.MessageReader;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

public class ByteBufferMessageReader implements MessageReader {
    private final ByteBuffer buffer;
    private final Charset charset;

    public ByteBufferMessageReader(ByteBuffer buffer, Charset charset) {
        this.buffer = buffer;
        this.charset = charset;
        // This mark replaces any mark the caller had set on the same buffer, so every later reset
        // returns here rather than to the caller's mark.
        this.buffer.mark();
    }

    /**
     * Returns rather than throws so callers can write throw handleUnderflow(e). The returned type
     * extends java.nio.BufferUnderflowException, so code catching the standard type still catches
     * it.
     */
    private BufferUnderflowException handleUnderflow(java.nio.BufferUnderflowException e) {
        this.buffer.reset();
        return new BufferUnderflowException(buffer, e);
    }

    /**
     * Reads the int count that prefixes an array and checks that it is not negative and that the
     * elements can fit. Dividing remaining by elementSize avoids the int overflow that cnt *
     * elementSize could hit. Example: with 10 bytes left and an elementSize of 4, the limit is 2,
     * so a count of 3 fails before any array is allocated.
     */
    private int nextCount(int elementSize) {
        int cnt = nextInteger();
        if (cnt < 0) {
            // The count has already been consumed, so the buffer is rewound to the mark before the
            // unchecked exception is thrown.
            this.buffer.reset();
            throw new IllegalStateException("Negative array count: " + cnt);
        }
        if (cnt > buffer.remaining() / elementSize) {
            throw handleUnderflow(new java.nio.BufferUnderflowException());
        }
        return cnt;
    }

    /**
     * Reads one byte, and any non-zero value counts as true.
     */
    public boolean nextBoolean() {
        try {
            return buffer.get() != 0;
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    /**
     * The length argument is ignored, and a fixed four-byte int is always read; the other
     * overloads that take a length behave the same way.
     */
    public int nextInteger(int length) {
        return nextInteger();
    }

    public int nextInteger() {
        try {
            return buffer.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public long nextLong(int length) {
        return nextLong();
    }

    public long nextLong() {
        try {
            return buffer.getLong();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public double nextDouble(int length) {
        return nextDouble();
    }

    public double nextDouble() {
        try {
            return buffer.getDouble();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public short nextShort(int length) {
        return nextShort();
    }

    public short nextShort() {
        try {
            return buffer.getShort();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public char nextCharacter() {
        try {
            return buffer.getChar();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public byte nextByte() {
        try {
            return buffer.get();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public float nextFloat() {
        try {
            return buffer.getFloat();
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public String nextPrefixedString(int lengthPrefixSize) {
        return nextString();
    }

    /**
     * A decoding error is wrapped unchecked without rewinding the buffer; only an underflow resets
     * to the mark.
     */
    public String nextString() {
        try {
            return buffer.getPrefixedString(charset.newDecoder());
        } catch (CharacterCodingException e) {
            throw new RuntimeException(e);
        } catch (java.nio.BufferUnderflowException e) {
            throw handleUnderflow(e);
        }
    }

    public int[] nextIntegerArray(int count, int length) {
        return nextIntegerArray();
    }

    public int[] nextIntegerArray() {
        int cnt = nextCount(4);
        int[] array = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextInteger();
        }

        return array;
    }

    public boolean[] nextBooleanArray() {
        int cnt = nextCount(1);
        boolean[] array = new boolean[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextBoolean();
        }

        return array;
    }

    public byte[] nextByteArray() {
        int cnt = nextCount(1);
        byte[] array = new byte[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextByte();
        }

        return array;
    }

    public char[] nextCharacterArray() {
        int cnt = nextCount(2);
        char[] array = new char[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextCharacter();
        }

        return array;
    }

    public double[] nextDoubleArray() {
        int cnt = nextCount(8);
        double[] array = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextDouble();
        }

        return array;
    }

    public float[] nextFloatArray() {
        int cnt = nextCount(4);
        float[] array = new float[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextFloat();
        }

        return array;
    }

    public long[] nextLongArray() {
        int cnt = nextCount(8);
        long[] array = new long[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextLong();
        }

        return array;
    }

    public short[] nextShortArray() {
        int cnt = nextCount(2);
        short[] array = new short[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextShort();
        }

        return array;
    }

    /**
     * Counts are checked at two bytes per element, so a longer string is caught only by the
     * underflow handling inside nextString.
     */
    public String[] nextStringArray() {
        int cnt = nextCount(2);
        String[] array = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextString();
        }

        return array;
    }
}
