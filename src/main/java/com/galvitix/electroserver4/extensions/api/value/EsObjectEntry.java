/*
 * Pairs a name with the EsObject that holds it and answers each query by asking that owner again
 * under the name, so it keeps no value of its own. Its typed getters forward to the one-argument
 * getters of EsObjectRO, and getDataType tells which of them will not throw.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.enumerations.DataType;

/**
 * One named entry of an EsObject, as its iterator hands it out. A live view: every getter reads
 * the owner's current value for the name, and a getter for another type than the stored one
 * throws like the owner's.
 */
public class EsObjectEntry {

    /**
     * Never checked against the owner; if the owner no longer has this name, each getter returns
     * whatever the owner's own lookup gives for a missing name.
     */
    private final String name;
    private final EsObject owner;

    /**
     * Any name and owner are accepted as given; nothing is read until a getter is called, so
     * building an entry costs no lookup.
     */
    public EsObjectEntry(String name, EsObject owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public DataType getDataType() {
        return owner.getDataType(name);
    }

    /**
     * For callers that do not know the type ahead, this or getDataType avoids trying typed getters
     * that throw on a mismatch.
     */
    public Object getRawValue() {
        return owner.getRawVariable(name);
    }

    public int getInteger() {
        return owner.getInteger(name);
    }

    public String getString() {
        return owner.getString(name);
    }

    public double getDouble() {
        return owner.getDouble(name);
    }

    public float getFloat() {
        return owner.getFloat(name);
    }

    public boolean getBoolean() {
        return owner.getBoolean(name);
    }

    public byte getByte() {
        return owner.getByte(name);
    }

    public char getChar() {
        return owner.getChar(name);
    }

    public long getLong() {
        return owner.getLong(name);
    }

    public short getShort() {
        return owner.getShort(name);
    }

    public Number getNumber() {
        return owner.getNumber(name);
    }

    public EsObject getEsObject() {
        return owner.getEsObject(name);
    }

    public EsObject[] getEsObjectArray() {
        return owner.getEsObjectArray(name);
    }

    public int[] getIntegerArray() {
        return owner.getIntegerArray(name);
    }

    public String[] getStringArray() {
        return owner.getStringArray(name);
    }

    public double[] getDoubleArray() {
        return owner.getDoubleArray(name);
    }

    public float[] getFloatArray() {
        return owner.getFloatArray(name);
    }

    public boolean[] getBooleanArray() {
        return owner.getBooleanArray(name);
    }

    public byte[] getByteArray() {
        return owner.getByteArray(name);
    }

    public char[] getCharArray() {
        return owner.getCharArray(name);
    }

    public long[] getLongArray() {
        return owner.getLongArray(name);
    }

    public short[] getShortArray() {
        return owner.getShortArray(name);
    }

    public Number[] getNumberArray() {
        return owner.getNumberArray(name);
    }
}
