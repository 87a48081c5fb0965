/*
 * Builds the positional text format that MessageStringReader parses by appending to one
 * StringBuilder. A variable-width value gets a single base-36 width character before its text. A
 * fixed-width value is left-padded with spaces to the requested length. An array starts with a
 * width character and a decimal count. Longs are written in base 36, bytes as hex strings, and
 * booleans as one digit.
 */
package com.galvitix.electroserver4.protocol.text;

import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.utils.HexUtils;

public class MessageStringWriter implements MessageWriter<String> {
    /**
     * padding[n] holds n spaces for n from 0 to 19, so a fixed width may exceed the value's text
     * by at most 19 characters.
     */
    private static final String[] padding = {"", " ", "  ", "   ", "    ", "     ","      ", "       ", "        ", "         ", "          ", "           ", "            ", "             ", "              ", "               ", "                ", "                 ", "                  ", "                   "};

    private StringBuilder message;

    public MessageStringWriter(String message) {
        this.setMessage(message);
    }

    public MessageStringWriter() {
        this.setMessage("");
    }

    public void writeCharacter(char character) {
        message.append(character);
    }

    /**
     * A null string becomes empty. With a prefix size above 0, the length is first written as a
     * padded decimal of that width, so ("hi", 3) gives "  2hi". With 0, the text is appended bare.
     */
    public void writePrefixedString(String string, int lengthPrefixSize) {
        if (string == null) {
            string = "";
        }
        if (lengthPrefixSize > 0) {
            writeInteger(string.length(), lengthPrefixSize);
        }
        message.append(string);
    }

    /**
     * The text is trimmed before it is measured, so surrounding spaces are lost. "hi " becomes
     * "12hi": width 1, length 2, then the text.
     */
    public void writeString(String string) {
        if (string == null) {
            // As in writePrefixedString, a null string is written as an empty field of length 0.
            string = "";
        }
        String outString = string.trim();
        writeInteger(outString.length());
        message.append(outString);
    }

    /**
     * Throws when the decimal text is wider than length; a minus sign counts toward the width. -5
     * in width 3 gives " -5".
     */
    public void writeInteger(int integer, int length) {
        String string = Integer.toString(integer);
        if (string.length() > length) {
            throw new RuntimeException("Integer is longer then the specified length");
        }
        message.append(padding[length - string.length()]);
        message.append(string);
    }

    /**
     * The width of the decimal text goes in front as one character, so 12345 is written as
     * "512345".
     */
    public void writeInteger(int integer) {
        String string = Integer.toString(integer);
        _writePrefix(string.length());
        message.append(string);
    }

    /**
     * Base-36 text, padded on the left. 1295 in width 4 gives "  zz".
     */
    public void writeLong(long longIn, int length) {
        String string = Long.toString(longIn, 36);
        if (string.length() > length) {
            throw new RuntimeException("Long is longer then the specified length");
        }
        message.append(padding[length - string.length()]);
        message.append(string);
    }

    public void writeLong(long longIn) {
        String string = Long.toString(longIn, 36);
        _writePrefix(string.length());
        message.append(string);
    }

    /**
     * Double.toString may produce forms such as "1.0E10", and every character counts toward the
     * width.
     */
    public void writeDouble(double doubleIn, int length) {
        String string = Double.toString(doubleIn);
        if (string.length() > length) {
            throw new RuntimeException("Double is longer then the specified length");
        }
        message.append(padding[length - string.length()]);
        message.append(string);
    }

    public void writeDouble(double doubleIn) {
        String string = Double.toString(doubleIn);
        _writePrefix(string.length());
        message.append(string);
    }

    /**
     * One digit with no prefix, which is what MessageStringReader.nextBoolean reads.
     */
    public void writeBoolean(boolean bool) {
        if (bool) {
            message.append("1");
        } else {
            message.append("0");
        }
    }

    public void writeShort(short number, int length) {
        String string = Short.toString(number);
        if (string.length() > length) {
            throw new RuntimeException("Integer is longer then the specified length");
        }
        message.append(padding[length - string.length()]);
        message.append(string);
    }

    public void writeShort(short number) {
        String string = Short.toString(number);
        _writePrefix(string.length());
        message.append(string);
    }

    /**
     * The hex text of the single byte is written as a prefixed string, which
     * MessageStringReader.nextByte decodes.
     */
    public void writeByte(byte byteIn) {
        writeString(HexUtils.asHex(new byte[]{byteIn}));
    }

    public void writeFloat(float floatIn) {
        String string = Float.toString(floatIn);
        _writePrefix(string.length());
        message.append(string);
    }

    public void writeIntegerArray(int[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeInteger(array[i]);
        }
    }

    public void writeBooleanArray(boolean[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeBoolean(array[i]);
        }
    }

    public void writeByteArray(byte[] array) {
        writeString(HexUtils.asHex(array));
    }

    /**
     * Characters follow the count directly, without width characters of their own.
     */
    public void writeCharacterArray(char[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeCharacter(array[i]);
        }
    }

    public void writeDoubleArray(double[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeDouble(array[i]);
        }
    }

    public void writeFloatArray(float[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeFloat(array[i]);
        }
    }

    public void writeLongArray(long[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeLong(array[i]);
        }
    }

    public void writeShortArray(short[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeShort(array[i]);
        }
    }

    public void writeStringArray(String[] array) {
        int cnt = array.length;
        _writeArrayPrefix(cnt);
        for (int i = 0; i < cnt; i++) {
            writeString(array[i]);
        }
    }

    public String getMessage() {
        return message.toString();
    }

    public void setMessage(String message) {
        this.message = new StringBuilder(message);
    }

    /**
     * Every caller passes a character count below 36, so the prefix is always one character, which
     * is exactly what MessageStringReader reads.
     */
    private void _writePrefix(int prefix) {
        message.append(Integer.toString(prefix, 36));
    }

    /**
     * Writes the count's digit width and then the count in decimal, so three elements give "13".
     */
    private void _writeArrayPrefix(int arrayCount) {
        _writePrefix(Integer.toString(arrayCount).length());
        message.append(arrayCount);
    }
}
