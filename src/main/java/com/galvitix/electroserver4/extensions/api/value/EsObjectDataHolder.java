/*
 * Wraps a single typed value so an EsObject can store it with the DataType that tells readers
 * which getter to use. A public constructor picks the tag, the private constructor stores it with
 * the value, and each typed getter goes through valueOf, which checks the tag before casting. The
 * tag is final, so a holder answers only the one typed getter matching it, besides getRawValue.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.enumerations.DataType;

import java.io.Serializable;

/**
 * One stored EsObject value with its type. There is one constructor per type, so the overload
 * chosen for a value fixes its DataType (a byte stays a Byte, it does not widen to int). Holders
 * are never changed after construction, which lets EsObject.addAll share them. A getter for another
 * type than the stored one throws a RuntimeException.
 */
public class EsObjectDataHolder implements Serializable {

    /**
     * Set only through the public constructors, so each DataType here pairs with exactly one
     * getter below and decides which getter succeeds.
     */
    private final DataType dataType;
    /**
     * Primitives arrive boxed by the private constructor's Object parameter (an int 7 is held as
     * Integer 7); arrays and objects are held by the reference passed in.
     */
    private final Object value;

    public EsObjectDataHolder(int value) {
        this(DataType.Integer, value);
    }

    /**
     * A bare null argument is ambiguous among the reference-type constructors and needs a cast;
     * (String) null makes a String holder whose getStringValue returns null.
     */
    public EsObjectDataHolder(String value) {
        this(DataType.String, value);
    }

    public EsObjectDataHolder(double value) {
        this(DataType.Double, value);
    }

    public EsObjectDataHolder(float value) {
        this(DataType.Float, value);
    }

    public EsObjectDataHolder(boolean value) {
        this(DataType.Boolean, value);
    }

    public EsObjectDataHolder(byte value) {
        this(DataType.Byte, value);
    }

    public EsObjectDataHolder(char value) {
        this(DataType.Character, value);
    }

    public EsObjectDataHolder(long value) {
        this(DataType.Long, value);
    }

    public EsObjectDataHolder(short value) {
        this(DataType.Short, value);
    }

    public EsObjectDataHolder(EsObject value) {
        this(DataType.EsObject, value);
    }

    /**
     * Java prefers an overload that needs no unboxing, so an Integer object such as
     * Integer.valueOf(7) lands here rather than in the int constructor: its type is Number,
     * getNumberValue returns it and getIntValue throws.
     */
    public EsObjectDataHolder(Number value) {
        this(DataType.Number, value);
    }

    public EsObjectDataHolder(int[] value) {
        this(DataType.IntegerArray, value);
    }

    public EsObjectDataHolder(String[] value) {
        this(DataType.StringArray, value);
    }

    public EsObjectDataHolder(double[] value) {
        this(DataType.DoubleArray, value);
    }

    public EsObjectDataHolder(float[] value) {
        this(DataType.FloatArray, value);
    }

    public EsObjectDataHolder(boolean[] value) {
        this(DataType.BooleanArray, value);
    }

    public EsObjectDataHolder(byte[] value) {
        this(DataType.ByteArray, value);
    }

    public EsObjectDataHolder(char[] value) {
        this(DataType.CharacterArray, value);
    }

    public EsObjectDataHolder(long[] value) {
        this(DataType.LongArray, value);
    }

    public EsObjectDataHolder(short[] value) {
        this(DataType.ShortArray, value);
    }

    public EsObjectDataHolder(EsObject[] value) {
        this(DataType.EsObjectArray, value);
    }

    public EsObjectDataHolder(Number[] value) {
        this(DataType.NumberArray, value);
    }

    /**
     * The only place both fields are set; the public constructors differ only in the tag they pass
     * and in the boxing Java applies to their argument.
     */
    private EsObjectDataHolder(DataType dataType, Object value) {
        this.dataType = dataType;
        this.value = value;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Object getRawValue() {
        return value;
    }

    /**
     * Compares tags, not the value's class, so a Number holder holding an Integer still fails a
     * request for Integer; getIntValue on it throws with the message "Value is of type Number, not
     * Integer".
     */
    private Object valueOf(DataType expected) {
        if (dataType != expected) {
            throw new RuntimeException("Value is of type " + dataType + ", not " + expected);
        }
        return value;
    }

    /**
     * Once valueOf passes, the cast and unboxing cannot fail, since the Integer tag is only set by
     * the int constructor, which stores a non-null Integer; the other primitive getters rely on
     * the same pairing.
     */
    public int getIntValue() {
        return (Integer) valueOf(DataType.Integer);
    }

    public String getStringValue() {
        return (String) valueOf(DataType.String);
    }

    public double getDoubleValue() {
        return (Double) valueOf(DataType.Double);
    }

    public float getFloatValue() {
        return (Float) valueOf(DataType.Float);
    }

    public boolean getBooleanValue() {
        return (Boolean) valueOf(DataType.Boolean);
    }

    public byte getByteValue() {
        return (Byte) valueOf(DataType.Byte);
    }

    public char getCharValue() {
        return (Character) valueOf(DataType.Character);
    }

    public long getLongValue() {
        return (Long) valueOf(DataType.Long);
    }

    public short getShortValue() {
        return (Short) valueOf(DataType.Short);
    }

    public EsObject getEsObjectValue() {
        return (EsObject) valueOf(DataType.EsObject);
    }

    /**
     * Reaches only values stored through the Number constructor; values stored through int, long,
     * double or the other primitive constructors carry their own tags and are not returned here.
     */
    public Number getNumberValue() {
        return (Number) valueOf(DataType.Number);
    }

    /**
     * The array getters return the reference stored at construction, with no copy made.
     */
    public int[] getIntArrayValue() {
        return (int[]) valueOf(DataType.IntegerArray);
    }

    public String[] getStringArrayValue() {
        return (String[]) valueOf(DataType.StringArray);
    }

    public double[] getDoubleArrayValue() {
        return (double[]) valueOf(DataType.DoubleArray);
    }

    public float[] getFloatArrayValue() {
        return (float[]) valueOf(DataType.FloatArray);
    }

    public boolean[] getBooleanArrayValue() {
        return (boolean[]) valueOf(DataType.BooleanArray);
    }

    public byte[] getByteArrayValue() {
        return (byte[]) valueOf(DataType.ByteArray);
    }

    public char[] getCharArrayValue() {
        return (char[]) valueOf(DataType.CharacterArray);
    }

    public long[] getLongArrayValue() {
        return (long[]) valueOf(DataType.LongArray);
    }

    public short[] getShortArrayValue() {
        return (short[]) valueOf(DataType.ShortArray);
    }

    public EsObject[] getEsObjectArrayValue() {
        return (EsObject[]) valueOf(DataType.EsObjectArray);
    }

    public Number[] getNumberArrayValue() {
        return (Number[]) valueOf(DataType.NumberArray);
    }
}
