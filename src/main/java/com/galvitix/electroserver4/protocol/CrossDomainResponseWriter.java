/*
 * Collects a cross-domain response as encoded text in a MINA byte buffer and accepts nothing else.
 * Every write method except writePrefixedString throws UnsupportedOperationException, and that
 * method takes only a zero length prefix. ProtocolFilter builds one of these for each outgoing
 * CrossDomainResponse and lets the encoder write into it. It then calls getMessage and passes the
 * flipped buffer down the filter chain. The session settings decide the character set and whether
 * a trailing zero byte is added.
 */
package com.galvitix.electroserver4.protocol;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

class CrossDomainResponseWriter implements MessageWriter {

    private final ByteBuffer buffer;
    private final Charset characterSet;
    private final boolean nullTerminated;

    CrossDomainResponseWriter(final int defaultMessageSize, final Charset characterSet, final boolean nullTerminated) {
        this.characterSet = characterSet;
        this.nullTerminated = nullTerminated;
        // Auto-expand lets text longer than defaultMessageSize grow the buffer instead of
        // overflowing it, so the size is only the starting capacity.
        this.buffer = ByteBuffer.allocate(defaultMessageSize).setAutoExpand(true);
    }

    public void writeCharacter(char character) {
        throw new UnsupportedOperationException();
    }

    public void writePrefixedString(final String string, final int lengthPrefixSize) {
        // The text goes out raw with no length in front of it, so any nonzero prefix size is
        // refused with IllegalArgumentException.
        if(0 == lengthPrefixSize) {
            try {
                // A fresh encoder is taken on each call because a CharsetEncoder keeps state
                // between uses.
                this.buffer.putString(string, this.characterSet.newEncoder());
                // With nullTerminated set, one zero byte follows the text. For example, "ab" in
                // US-ASCII becomes the three bytes 61 62 00.
                if(this.nullTerminated) {
                    this.buffer.put((byte)0x00);
                }
            } catch (CharacterCodingException e) {
                // Text the character set cannot encode surfaces as an unchecked RuntimeException
                // that wraps the coding error.
                throw new RuntimeException(e);
            }
        } else {
            throw new IllegalArgumentException("must be 0");
        }
    }

    public void writeInteger(int integer, int length) {
        throw new UnsupportedOperationException();
    }

    public void writeLong(long longIn, int length) {
        throw new UnsupportedOperationException();
    }

    public void writeDouble(double doubleIn, int length) {
        throw new UnsupportedOperationException();
    }

    public void writeBoolean(boolean bool) {
        throw new UnsupportedOperationException();
    }

    public void writeShort(short number, int length) {
        throw new UnsupportedOperationException();
    }

    public void writeInteger(int integer) {
        throw new UnsupportedOperationException();
    }

    public void writeString(String string) {
        throw new UnsupportedOperationException();
    }

    public void writeLong(long longIn) {
        throw new UnsupportedOperationException();
    }

    public void writeFloat(float floatIn) {
        throw new UnsupportedOperationException();
    }

    public void writeDouble(double doubleIn) {
        throw new UnsupportedOperationException();
    }

    public void writeShort(short shortIn) {
        throw new UnsupportedOperationException();
    }

    public void writeByte(byte byteIn) {
        throw new UnsupportedOperationException();
    }

    public void writeIntegerArray(int[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeStringArray(String[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeLongArray(long[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeFloatArray(float[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeDoubleArray(double[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeShortArray(short[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeByteArray(byte[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeCharacterArray(char[] array) {
        throw new UnsupportedOperationException();
    }

    public void writeBooleanArray(boolean[] array) {
        throw new UnsupportedOperationException();
    }

    public Object getMessage() {
        // flip sets the limit to the bytes written and the position to zero, so the next filter
        // reads from the start. Call it once, after all writes, because a second flip would leave
        // the limit at zero.
        return this.buffer.flip();
    }
}
