/*
 * Parses the positional text format written by MessageStringWriter by moving a cursor forward
 * through the data. A variable-width value starts with one base-36 character giving its width,
 * followed by that many characters. Fixed-width reads take the given number of characters and trim
 * the space padding. An array starts with a width character and a decimal count, then its
 * elements. Reading past the end throws RuntimeException.
 */
package com.galvitix.electroserver4.protocol.text;

import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.utils.HexUtils;

public class MessageStringReader implements MessageReader {

    private StringBuilder data;
    /**
     * Index of the next unread character. Every read advances it by the characters consumed, and
     * only setCurrentPosition moves it elsewhere.
     */
    private int currentPosition;

    public MessageStringReader(String data) {
        this.setData(data);
    }

    public MessageStringReader(String data, int startingPosition) {
        this.setData(data);
        this.setCurrentPosition(startingPosition);
    }

    public MessageStringReader() {
        this.setData("");
    }

    /**
     * The first lengthPrefixSize characters hold the length as a padded decimal. With size 3, "
     * 5hello" yields "hello".
     */
    public String nextPrefixedString(int lengthPrefixSize) {
        return _nextString(nextInteger(lengthPrefixSize));
    }

    /**
     * A width character, then a decimal length, then the text. In "15hello", '1' gives width 1,
     * "5" gives the length, and "hello" is returned.
     */
    public String nextString() {
        return nextPrefixedString(_nextPrefix());
    }

    /**
     * Trimming lets space-padded fields parse; a field that is not numeric throws
     * NumberFormatException.
     */
    public int nextInteger(int length) {
        return Integer.parseInt(_nextString(length).trim());
    }

    public int nextInteger() {
        return nextInteger(_nextPrefix());
    }

    /**
     * Longs are base 36, unlike the decimal ints, doubles and shorts. "  zz" read with length 4
     * gives 35*36+35 = 1295.
     */
    public long nextLong(int length) {
        return Long.parseLong(_nextString(length).trim(), 36);
    }

    public long nextLong() {
        return nextLong(_nextPrefix());
    }

    public double nextDouble(int length) {
        return Double.parseDouble(_nextString(length).trim());
    }

    public double nextDouble() {
        return nextDouble(_nextPrefix());
    }

    public short nextShort(int length) {
        return Short.parseShort(_nextString(length).trim());
    }

    public short nextShort() {
        return nextShort(_nextPrefix());
    }

    public char nextCharacter() {
        String string = _nextString(1);
        return string.charAt(0);
    }

    /**
     * A single digit with no prefix. Only 1 is true; any other digit is false.
     */
    public boolean nextBoolean() {
        boolean results = false;
        int data = nextInteger(1);
        if (data == 1) {
            results = true;
        }
        return results;
    }

    /**
     * The byte arrives as a prefixed hex string, as in nextByteArray, and the first decoded byte
     * is returned.
     */
    public byte nextByte() {
        String byteArrayString = nextString();
        byte[] bytes = HexUtils.fromHexStringToByteArray(byteArrayString);
        if (bytes.length != 1) {
        }
        return bytes[0];
    }

    public float nextFloat() {
        return Float.parseFloat(_nextString(_nextPrefix()).trim());
    }

    /**
     * Reads count integers of exactly length characters each, with no count or width prefixes.
     */
    public int[] nextIntegerArray(int count, int length) {
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            array[i] = nextInteger(length);
        }
        return array;
    }

    /**
     * The count comes from the array prefix, and each element carries its own width character.
     */
    public int[] nextIntegerArray() {
        int cnt = _nextArrayPrefix();
        int[] array = new int[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextInteger();
        }

        return array;
    }

    public boolean[] nextBooleanArray() {
        int cnt = _nextArrayPrefix();
        boolean[] array = new boolean[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextBoolean();
        }

        return array;
    }

    public byte[] nextByteArray() {
        String byteArrayString = nextString();
        return HexUtils.fromHexStringToByteArray(byteArrayString);
    }

    public char[] nextCharacterArray() {
        int cnt = _nextArrayPrefix();
        char[] array = new char[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextCharacter();
        }

        return array;
    }

    public double[] nextDoubleArray() {
        int cnt = _nextArrayPrefix();
        double[] array = new double[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextDouble();
        }

        return array;
    }

    public float[] nextFloatArray() {
        int cnt = _nextArrayPrefix();
        float[] array = new float[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextFloat();
        }

        return array;
    }

    public long[] nextLongArray() {
        int cnt = _nextArrayPrefix();
        long[] array = new long[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextLong();
        }

        return array;
    }

    public short[] nextShortArray() {
        int cnt = _nextArrayPrefix();
        short[] array = new short[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextShort();
        }

        return array;
    }

    public String[] nextStringArray() {
        int cnt = _nextArrayPrefix();
        String[] array = new String[cnt];
        for (int i = 0; i < cnt; i++) {
            array[i] = nextString();
        }

        return array;
    }

    public String getData() {
        return data.toString();
    }

    public void setData(String data) {
        // Replacing the data does not reset currentPosition.
        this.data = new StringBuilder(data);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Throws instead of truncating when fewer than length characters remain, and leaves the cursor
     * where it was.
     */
    private String _nextString(int length) {
        if (data.length() < currentPosition + length) {
            throw new RuntimeException("Requested string is longer than available data");
        }
        String output = data.substring(currentPosition, currentPosition + length);
        currentPosition += length;
        return output;
    }

    /**
     * One character parsed in base 36, so widths run 0 to 35. '5' means 5 and 'a' means 10.
     */
    private short _nextPrefix() {
        char preamble = nextCharacter();
        return Short.parseShort(Character.toString(preamble), 36);
    }

    /**
     * "13" means width 1 and count 3. Every element consumes at least one character, so a count
     * above the remaining characters cannot be valid and is rejected before any array is
     * allocated.
     */
    private int _nextArrayPrefix() {
        int count = nextInteger(_nextPrefix());
        if (count < 0 || count > data.length() - currentPosition) {
            throw new RuntimeException("Requested array is longer than available data");
        }
        return count;
    }

    @Override
    public String toString() {
        return "MessageStringReader{"
            + "currentPosition=" + currentPosition
            + ", data=" + data
            + '}';
    }
}
