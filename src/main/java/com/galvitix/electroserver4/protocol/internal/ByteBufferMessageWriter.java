/*
 * Writes primitives, strings and arrays into a MINA buffer in the layout ByteBufferMessageReader
 * reads: a boolean is a single 1 or 0 byte, an array is an int count followed by its elements, and
 * a string carries the buffer's length prefix. A payload encoder makes all its write calls, and
 * then getMessage flips the buffer for output. Nothing here checks bounds, so the buffer must
 * either have room or be set to expand.
 */
package com.galvitix.electroserver4.protocol.internal;

import com.galvitix.electroserver4.protocol.MessageWriter;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import org.apache.mina.common.ByteBuffer;

public class ByteBufferMessageWriter implements MessageWriter<ByteBuffer> {

    private final ByteBuffer buffer;
    private final Charset charset;

    public ByteBufferMessageWriter(ByteBuffer buffer, Charset charset) {
        this.charset = charset;
        this.buffer = buffer;
    }

    public void writeBoolean(boolean bool) {
        buffer.put(bool ? (byte) 1 : (byte) 0);
    }

    /**
     * The length argument is ignored, and four bytes are always written to match the reader; the
     * other overloads that take a length do the same.
     */
    public void writeInteger(int integer, int length) {
        writeInteger(integer);
    }

    public void writeInteger(int integer) {
        buffer.putInt(integer);
    }

    public void writeLong(long longIn, int length) {
        writeLong(longIn);
    }

    public void writeLong(long longIn) {
        buffer.putLong(longIn);
    }

    public void writeDouble(double doubleIn, int length) {
        writeDouble(doubleIn);
    }

    public void writeDouble(double doubleIn) {
        buffer.putDouble(doubleIn);
    }

    public void writeCharacter(char character) {
        buffer.putChar(character);
    }

    public void writeShort(short number, int length) {
        writeShort(number);
    }

    public void writeShort(short shortIn) {
        buffer.putShort(shortIn);
    }

    public void writeByte(byte byteIn) {
        buffer.put(byteIn);
    }

    public void writeFloat(float floatIn) {
        buffer.putFloat(floatIn);
    }

    public void writePrefixedString(String string, int lengthPrefixSize) {
        writeString(string);
    }

    /**
     * A null string is written as the empty string, so the reader returns "" for it rather than
     * null.
     */
    public void writeString(String string) {
        if (string == null) {
            string = "";
        }
        try {
            buffer.putPrefixedString(string, charset.newEncoder());
        } catch (CharacterCodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The count comes first so the reader can check it against the bytes left before allocating. A
     * null array throws NullPointerException at array.length.
     */
    public void writeIntegerArray(int[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeInteger(array[i]);
        }
    }

    public void writeBooleanArray(boolean[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeBoolean(array[i]);
        }
    }

    public void writeByteArray(byte[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeByte(array[i]);
        }
    }

    public void writeCharacterArray(char[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeCharacter(array[i]);
        }
    }

    public void writeDoubleArray(double[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeDouble(array[i]);
        }
    }

    public void writeFloatArray(float[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeFloat(array[i]);
        }
    }

    public void writeLongArray(long[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeLong(array[i]);
        }
    }

    public void writeShortArray(short[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeShort(array[i]);
        }
    }

    public void writeStringArray(String[] array) {
        int cnt = array.length;
        writeInteger(cnt);
        for (int i = 0; i < cnt; i++) {
            writeString(array[i]);
        }
    }

    /**
     * flip sets the limit to the current position and the position to zero, which exposes exactly
     * the bytes written. Call it only once, because a second flip would set the limit to zero.
     */
    public ByteBuffer getMessage() {
        return buffer.flip();
    }
}
