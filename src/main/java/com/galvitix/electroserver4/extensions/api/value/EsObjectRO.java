/*
 * Declares the read side of an EsObject: size, per-name type and existence checks, text forms, and
 * a typed getter for each DataType an EsObjectDataHolder can carry. Each typed getter comes in a
 * one-argument form and a form taking a defaultValue of the same type. EsObjectEntry forwards only
 * to the one-argument forms, plus getDataType and getRawVariable.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.enumerations.DataType;

/**
 * The read-only view of an EsObject. Every instance is an EsObject; code that needs to change one
 * must copy it. Iteration yields the entries in insertion order.
 */
public interface EsObjectRO extends Iterable<EsObjectEntry> {

    int getSize();

    /**
     * Lets a caller choose the matching typed getter before calling it, since a getter for another
     * type than the stored one throws.
     */
    DataType getDataType(String name);

    Object getRawVariable(String name);

    boolean variableExists(String name);

    String toXML();

    String toString(String tabs);

    /**
     * Getter names follow the DataType names rather than the holder's getter names: getInteger
     * reads an Integer value, getChar a Character value, getIntegerArray an IntegerArray value.
     */
    int getInteger(String name);

    int getInteger(String name, int defaultValue);

    String getString(String name);

    String getString(String name, String defaultValue);

    double getDouble(String name);

    double getDouble(String name, double defaultValue);

    float getFloat(String name);

    float getFloat(String name, float defaultValue);

    boolean getBoolean(String name);

    boolean getBoolean(String name, boolean defaultValue);

    byte getByte(String name);

    byte getByte(String name, byte defaultValue);

    char getChar(String name);

    char getChar(String name, char defaultValue);

    long getLong(String name);

    long getLong(String name, long defaultValue);

    short getShort(String name);

    short getShort(String name, short defaultValue);

    EsObject getEsObject(String name);

    EsObject getEsObject(String name, EsObject defaultValue);

    Number getNumber(String name);

    Number getNumber(String name, Number defaultValue);

    int[] getIntegerArray(String name);

    int[] getIntegerArray(String name, int[] defaultValue);

    String[] getStringArray(String name);

    String[] getStringArray(String name, String[] defaultValue);

    double[] getDoubleArray(String name);

    double[] getDoubleArray(String name, double[] defaultValue);

    float[] getFloatArray(String name);

    float[] getFloatArray(String name, float[] defaultValue);

    boolean[] getBooleanArray(String name);

    boolean[] getBooleanArray(String name, boolean[] defaultValue);

    byte[] getByteArray(String name);

    byte[] getByteArray(String name, byte[] defaultValue);

    char[] getCharArray(String name);

    char[] getCharArray(String name, char[] defaultValue);

    long[] getLongArray(String name);

    long[] getLongArray(String name, long[] defaultValue);

    short[] getShortArray(String name);

    short[] getShortArray(String name, short[] defaultValue);

    EsObject[] getEsObjectArray(String name);

    EsObject[] getEsObjectArray(String name, EsObject[] defaultValue);

    Number[] getNumberArray(String name);

    Number[] getNumberArray(String name, Number[] defaultValue);
}
