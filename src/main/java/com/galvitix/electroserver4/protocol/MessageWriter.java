/*
 * Builds one outgoing message of type T from typed values, and getMessage returns the result.
 * ProtocolFilter gets a writer sized by the encoder's default message size, lets the encoder write
 * into it, and sends getMessage's return down the filter chain. An implementation may refuse
 * methods it does not support, as CrossDomainResponseWriter does.
 */
package com.galvitix.electroserver4.protocol;

public interface MessageWriter<T> {

    void writeCharacter(char character);
    void writePrefixedString(final String string, final int prefixLength);
    void writeInteger(int integer, final int length);
    void writeLong(long longIn, final int length);
    void writeDouble(double doubleIn, final int length);
    void writeBoolean(boolean bool);
    void writeShort(final short number, final int length);
    void writeInteger(int integer);
    void writeString(String string);
    void writeLong(long longIn);
    void writeFloat(float floatIn);
    void writeDouble(double doubleIn);
    void writeShort(short shortIn);
    void writeByte(byte byteIn);
    void writeIntegerArray(int[] array);
    void writeStringArray(String[] array);
    void writeLongArray(long[] array);
    void writeFloatArray(float[] array);
    void writeDoubleArray(double[] array);
    void writeShortArray(short[] array);
    void writeByteArray(byte[] array);
    void writeCharacterArray(char[] array);
    void writeBooleanArray(boolean[] array);
    T getMessage();
}
