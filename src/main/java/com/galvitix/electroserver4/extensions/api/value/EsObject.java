/*
 * Stores named, typed values in one insertion-ordered map, with one holder per name, and offers a
 * setter and getter for each supported type. Setters reject null names, and reject null values for
 * reference types, before replacing whatever the name held. Getters look up the holder and ask it
 * for the typed value, throwing a RuntimeException on a missing name. Each getter has a
 * default-value overload that avoids that exception. A variadic constructor turns alternating
 * name/value arguments into setter calls. Iteration and the indented toString walk the map in
 * order, and fromXML swaps the whole content for what XmlHelper parses.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.enumerations.DataType;
import com.galvitix.electroserver4.servers.config.XmlHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.xpath.XPath;

import org.w3c.dom.Node;

public class EsObject implements EsObjectRO, Serializable {

    /**
     * A shared empty object. Please be careful when using this object in
     * extensions as changes made to it will be visible to every holder of it
     * (since it's a single instance and all references share it).
     */
    public static final EsObjectRO emptyObject = new EsObject();
    
    /**
     * Maps each name to a holder that carries the value and its data type. As a LinkedHashMap it
     * keeps first-insertion order, which the iterator and toString follow; overwriting an existing
     * name keeps its original position. Null keys never get in, because every setter validates the
     * name and addAll copies only from another EsObject's map.
     */
    private Map<String, EsObjectDataHolder> data;

    public EsObject() {
        data = new LinkedHashMap<String, EsObjectDataHolder>();
    }

    /**
     * Takes alternating name and value arguments. For example, new EsObject("score", 10, "tags",
     * new String[]{"a"}) stores an Integer entry and then a StringArray entry, in that order.
     */
    public EsObject(Object... nameValuePairs) {
        // this() must run first so data is allocated before the loop below calls the setters.
        this();
        
        // Odd counts are rejected before any pair is processed. With three arguments, 3 % 2 is 1,
        // so construction fails at once.
        if (nameValuePairs.length % 2 != 0) {
            throw new IllegalArgumentException("You must have an even number of parameters!");
        }
        
        for (int x = 0; x < nameValuePairs.length; x += 2) {
            Object nameObject = nameValuePairs[x];
            Object valueObject = nameValuePairs[x + 1];
            
            // Keys must be String. The reported position is the array index, so a non-string third
            // argument gives "position 2".
            if (!(nameObject instanceof String)) {
                throw new IllegalArgumentException("The value in position " + x + " must be a string as it is a key!"); 
            }
            String name = (String)nameObject;
            
            // Each branch hands the value to one setter, so that setter's own checks still apply.
            // A name repeated in the argument list is overwritten by the later pair.
            if (valueObject instanceof Integer) {
                setInteger(name, ((Integer)valueObject).intValue());
            } else if (valueObject instanceof Integer[]) {
                Integer[] arrayIn = (Integer[])valueObject;
                int[] array = new int[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].intValue();
                }
                setIntegerArray(name, array);
            } else if (valueObject instanceof Float) {
                setFloat(name, ((Float)valueObject).floatValue());
            } else if (valueObject instanceof Float[]) {
                Float[] arrayIn = (Float[])valueObject;
                float[] array = new float[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].floatValue();
                }
                setFloatArray(name, array);
            } else if (valueObject instanceof Byte) {
                setByte(name, ((Byte)valueObject).byteValue());
            } else if (valueObject instanceof Byte[]) {
                Byte[] arrayIn = (Byte[])valueObject;
                byte[] array = new byte[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].byteValue();
                }
                setByteArray(name, array);
            } else if (valueObject instanceof Character) {
                setChar(name, ((Character)valueObject).charValue());
            } else if (valueObject instanceof Character[]) {
                Character[] arrayIn = (Character[])valueObject;
                char[] array = new char[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].charValue();
                }
                setCharArray(name, array);
            } else if (valueObject instanceof Double) {
                setDouble(name, ((Double)valueObject).doubleValue());
            } else if (valueObject instanceof Double[]) {
                Double[] arrayIn = (Double[])valueObject;
                double[] array = new double[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].doubleValue();
                }
                setDoubleArray(name, array);
            } else if (valueObject instanceof Long) {
                setLong(name, ((Long)valueObject).longValue());
            } else if (valueObject instanceof Long[]) {
                Long[] arrayIn = (Long[])valueObject;
                long[] array = new long[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].longValue();
                }
                setLongArray(name, array);
            } else if (valueObject instanceof String) {
                setString(name, (String)valueObject);
            } else if (valueObject instanceof String[]) {
                setStringArray(name, (String[])valueObject);
            } else if (valueObject instanceof Boolean) {
                setBoolean(name, ((Boolean)valueObject).booleanValue());
            } else if (valueObject instanceof Boolean[]) {
                Boolean[] arrayIn = (Boolean[])valueObject;
                boolean[] array = new boolean[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].booleanValue();
                }
                setBooleanArray(name, array);
            } else if (valueObject instanceof Short) {
                setShort(name, ((Short)valueObject).shortValue());
            } else if (valueObject instanceof Short[]) {
                Short[] arrayIn = (Short[])valueObject;
                short[] array = new short[arrayIn.length];
                for (int y = 0; y < arrayIn.length; ++y) {
                    array[y] = arrayIn[y].shortValue();
                }
                setShortArray(name, array);
            } else if (valueObject instanceof EsObject) {
                setEsObject(name, (EsObject)valueObject);
            } else if (valueObject instanceof EsObject[]) {
                setEsObjectArray(name, (EsObject[])valueObject);
            } else if (valueObject instanceof Number) {
                setNumber(name, (Number)valueObject);
            } else if (valueObject instanceof Number[]) {
                setNumberArray(name, (Number[])valueObject);
            } else {
                throw new IllegalArgumentException("The value in position " + (x + 1) + " is an unsupported data type! Contents: " + valueObject.toString()); 
            }
        }
    }

    /**
     * Walks the names in map order and builds a fresh EsObjectEntry for each one from the name and
     * this object, not from the holder. Adding or removing names during the walk makes the
     * following next() throw ConcurrentModificationException, because the key set iterator of
     * LinkedHashMap is fail-fast.
     */
    public Iterator<EsObjectEntry> iterator() {
        return new Iterator<EsObjectEntry>() {

            private java.util.Iterator keys = data.keySet().iterator();
            private String currentKey = null;

            public boolean hasNext() {
                return keys.hasNext();
            }

            public EsObjectEntry next() {
                // When no names remain, the key iterator throws NoSuchElementException, so callers
                // must check hasNext first.
                currentKey = (String) keys.next();
                return new EsObjectEntry(currentKey, EsObject.this);
            }

            // Removal is refused, so iteration cannot change the object; removeVariable is the way
            // to drop a name.
            public void remove() {
                throw new UnsupportedOperationException("EsObjectRO doesn't support a remove method");
            }
        };
    }

    /**
     * Copies every name-holder pair of the argument into this map. Names already present are
     * overwritten in place, and new names are appended after the existing ones. The cast requires
     * the argument to be an EsObject; any other EsObjectRO implementation fails with
     * ClassCastException. The holders are not duplicated, so both objects then reference the same
     * holder instances.
     */
    public void addAll(EsObjectRO esObject) {
        data.putAll(((com.galvitix.electroserver4.extensions.api.value.EsObject)esObject).data);
    }

    /**
     * Returns the number of elements in this EsObject.
     */
    public int getSize() {
        // Counts names, not array elements, so an object holding one ten-element array has size 1.
        return data.size();
    }

    /**
     * Returns the data type of the named variable.
     *
     * @param name The name of the variable.
     * @return Data type.
     */
    public DataType getDataType(String name) {
        // A missing name throws RuntimeException from getHolderForName, so check variableExists
        // first when the name may be absent.
        return getHolderForName(name).getDataType();
    }

    public void setInteger(String name, int value) {
        // Primitive setters check only the name, because the value cannot be null. The type string
        // appears only in the error message, giving for example "Attempted to call setInteger with
        // a null name!". A previous value under the same name, of whatever type, is replaced.
        validate("Integer", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setString(String name, String value) {
        // Reference setters also reject a null value, so the stored value itself is never null.
        validate("String", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setDouble(String name, double value) {
        validate("Double", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setFloat(String name, float value) {
        validate("Float", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setBoolean(String name, boolean value) {
        validate("Boolean", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setByte(String name, byte value) {
        validate("Byte", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setChar(String name, char value) {
        validate("Char", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setLong(String name, long value) {
        validate("Long", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setShort(String name, short value) {
        validate("Short", name);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setEsObject(String name, EsObject value) {
        validate("EsObject", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    /**
     * This overload stores the caller's Number object, while the primitive overloads below
     * construct a new Number first; in every case the holder is built from a Number.
     */
    public void setNumber(String name, Number value) {
        validate("Number", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    /**
     * The double, float, long and int overloads wrap the value in a Number before storing it.
     */
    public void setNumber(String name, double value) {
        validate("Number", name);
        data.put(name, new EsObjectDataHolder(new Number(value)));
    }

    public void setNumber(String name, float value) {
        validate("Number", name);
        data.put(name, new EsObjectDataHolder(new Number(value)));
    }

    public void setNumber(String name, long value) {
        validate("Number", name);
        data.put(name, new EsObjectDataHolder(new Number(value)));
    }

    public void setNumber(String name, int value) {
        validate("Number", name);
        data.put(name, new EsObjectDataHolder(new Number(value)));
    }

    public void setIntegerArray(String name, int[] value) {
        // Array setters reject a null array but do not look inside it. Only the EsObject and
        // Number array setters below check each element, so a String array may still contain null
        // elements.
        validate("IntegerArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setStringArray(String name, String[] value) {
        validate("StringArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setDoubleArray(String name, double[] value) {
        validate("DoubleArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setFloatArray(String name, float[] value) {
        validate("FloatArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setBooleanArray(String name, boolean[] value) {
        validate("BooleanArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setByteArray(String name, byte[] value) {
        validate("ByteArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setCharArray(String name, char[] value) {
        validate("CharArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setLongArray(String name, long[] value) {
        validate("LongArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setShortArray(String name, short[] value) {
        validate("ShortArray", name, value);
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setEsObjectArray(String name, EsObject[] value) {
        validate("EsObjectArray", name, value);
        // Each element must be non-null, and the reported name includes the index: a null third
        // element of "items" fails with "...null value for items[2]!". All checks run before put,
        // so a rejected array leaves any earlier value under the name in place.
        for (int x = 0; x < value.length; x++) {
            validate("EsObject", name + "[" + x + "]", value[x]);
        }
        data.put(name, new EsObjectDataHolder(value));
    }

    public void setNumberArray(String name, Number[] value) {
        validate("NumberArray", name, value);
        // Applies the same per-element check as for EsObject arrays, with setNumber named in the
        // message.
        for (int x = 0; x < value.length; x++) {
            validate("Number", name + "[" + x + "]", value[x]);
        }
        data.put(name, new EsObjectDataHolder(value));
    }

    /**
     * The message is built from the setter name, so type must match the suffix of the calling set
     * method.
     */
    private void validate(String type, String name) {
        if (name == null) {
            throw new IllegalArgumentException("Attempted to call set" + type + " with a null name!");
        }
    }

    /**
     * The name is checked first, so a call where both name and value are null reports the null
     * name.
     */
    private void validate(String type, String name, Object variable) {
        validate(type, name);
        if (variable == null) {
            throw new IllegalArgumentException("Attempted to call set" + type + " with a null value for " + name + "!");
        }
    }

    /**
     * Every strict getter goes through here, so a missing name ends in this RuntimeException
     * rather than a null return. No null key is ever stored, so a null name also lands here.
     */
    private EsObjectDataHolder getHolderForName(String name) {
        EsObjectDataHolder holder = data.get(name);
        if (holder == null) {
            throw new RuntimeException("Unable to locate variable named '" + name + "'");
        }
        return holder;
    }

    public int getInteger(String name) {
        // The holder decides how the stored value is read as an int; this method adds only the
        // lookup.
        return getHolderForName(name).getIntValue();
    }

    /**
     * Returns defaultValue in two cases: the name is absent, or the strict getter throws,
     * including any exception raised by the holder's accessor. Checking variableExists first keeps
     * the missing-name case off the exception path. Every default-value getter below follows this
     * pattern.
     */
    public int getInteger(String name, int defaultValue) {
        if (variableExists(name)) {
            try {
                return getInteger(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public String getString(String name) {
        return getHolderForName(name).getStringValue();
    }

    /**
     * defaultValue may be null, in which case the result is null only when the name is missing or
     * its holder cannot produce a String.
     */
    public String getString(String name, String defaultValue) {
        if (variableExists(name)) {
            try {
                return getString(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public double getDouble(String name) {
        return getHolderForName(name).getDoubleValue();
    }

    public double getDouble(String name, double defaultValue) {
        if (variableExists(name)) {
            try {
                return getDouble(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public float getFloat(String name) {
        return getHolderForName(name).getFloatValue();
    }

    public float getFloat(String name, float defaultValue) {
        if (variableExists(name)) {
            try {
                return getFloat(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public boolean getBoolean(String name) {
        return getHolderForName(name).getBooleanValue();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        if (variableExists(name)) {
            try {
                return getBoolean(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public byte getByte(String name) {
        return getHolderForName(name).getByteValue();
    }

    public byte getByte(String name, byte defaultValue) {
        if (variableExists(name)) {
            try {
                return getByte(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public char getChar(String name) {
        return getHolderForName(name).getCharValue();
    }

    public char getChar(String name, char defaultValue) {
        if (variableExists(name)) {
            try {
                return getChar(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public long getLong(String name) {
        return getHolderForName(name).getLongValue();
    }

    public long getLong(String name, long defaultValue) {
        if (variableExists(name)) {
            try {
                return getLong(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public short getShort(String name) {
        return getHolderForName(name).getShortValue();
    }

    public short getShort(String name, short defaultValue) {
        if (variableExists(name)) {
            try {
                return getShort(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public EsObject getEsObject(String name) {
        return getHolderForName(name).getEsObjectValue();
    }

    /**
     * The default is handed back as given, so a caller passing a shared default object receives
     * that same instance.
     */
    public EsObject getEsObject(String name, EsObject defaultValue) {
        if (variableExists(name)) {
            try {
                return getEsObject(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public Number getNumber(String name) {
        return getHolderForName(name).getNumberValue();
    }

    public Number getNumber(String name, Number defaultValue) {
        if (variableExists(name)) {
            try {
                return getNumber(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public int[] getIntegerArray(String name) {
        return getHolderForName(name).getIntArrayValue();
    }

    public int[] getIntegerArray(String name, int[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getIntegerArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public String[] getStringArray(String name) {
        return getHolderForName(name).getStringArrayValue();
    }

    public String[] getStringArray(String name, String[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getStringArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public double[] getDoubleArray(String name) {
        return getHolderForName(name).getDoubleArrayValue();
    }

    public double[] getDoubleArray(String name, double[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getDoubleArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public float[] getFloatArray(String name) {
        return getHolderForName(name).getFloatArrayValue();
    }

    public float[] getFloatArray(String name, float[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getFloatArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public boolean[] getBooleanArray(String name) {
        return getHolderForName(name).getBooleanArrayValue();
    }

    public boolean[] getBooleanArray(String name, boolean[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getBooleanArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public byte[] getByteArray(String name) {
        return getHolderForName(name).getByteArrayValue();
    }

    public byte[] getByteArray(String name, byte[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getByteArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public char[] getCharArray(String name) {
        return getHolderForName(name).getCharArrayValue();
    }

    public char[] getCharArray(String name, char[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getCharArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public long[] getLongArray(String name) {
        return getHolderForName(name).getLongArrayValue();
    }

    public long[] getLongArray(String name, long[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getLongArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public short[] getShortArray(String name) {
        return getHolderForName(name).getShortArrayValue();
    }

    public short[] getShortArray(String name, short[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getShortArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public EsObject[] getEsObjectArray(String name) {
        return getHolderForName(name).getEsObjectArrayValue();
    }

    public EsObject[] getEsObjectArray(String name, EsObject[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getEsObjectArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    public Number[] getNumberArray(String name) {
        return getHolderForName(name).getNumberArrayValue();
    }

    /**
     * This is the last default-value getter. Like the others, it swallows every Exception from the
     * lookup and conversion, so a wrong stored type shows up only as the default being returned.
     */
    public Number[] getNumberArray(String name, Number[] defaultValue) {
        if (variableExists(name)) {
            try {
                return getNumberArray(name);
            } catch (Exception exception) {
                // return default value since we couldn't get it
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Removes a variable from the EsObject.
     *
     * @param name The name of the variable to remove.
     */
    public void removeVariable(String name) {
        // Removing an absent name does nothing. If a removed name is set again later, it moves to
        // the end of the iteration order.
        data.remove(name);
    }

    /**
     * Removes all the variables from an EsObject
     */
    public void removeAll() {
        // After clearing, getSize returns 0 and toString prints an empty body.
        data.clear();
    }

    /**
     * Returns the raw data object for the named variable.
     *
     * @param name The name of the variable.
     */
    public Object getRawVariable(String name) {
        // Returns the holder's stored object with no conversion. Unlike the typed getters, this
        // leaves the caller to cast to the actual type.
        return getHolderForName(name).getRawValue();
    }

    /** Returns true if a value with the name specified exists
     * @param name The name to query
     * @return True if the value exists, false otherwise
     */
    public boolean variableExists(String name) {
        // Checks presence only, not the stored type, so a typed getter can still throw after this
        // returns true.
        return data.containsKey(name);
    }

    @Override
    public String toString() {
        // The top level starts with no indentation, so its entries are indented by one tab.
        return toString("");
    }

    /**
     * tabs is the indentation of the enclosing level and is deepened by one tab at once. Entries
     * and the closing brace therefore sit one tab deeper than the caller's text. For a top-level
     * object holding x = 5 as an Integer, the result is "{EsObject:\n\tx:<type name> = 5\n\t}".
     */
    public String toString(String tabs) {
        String esobStr = "{EsObject:\n";
        tabs = tabs + "\t";
        java.util.Iterator it = iterator();

        while (it.hasNext()) {
            EsObjectEntry entry = (EsObjectEntry) it.next();
            String name = entry.getName();
            esobStr += tabs + name + ":" + entry.getDataType().getName() + " = ";
            // tb indents array brackets and array elements one level below the entry line.
            String tb = tabs + "\t";

            switch (entry.getDataType()) {
                case Integer:
                case String:
                case Double:
                case Float:
                case Boolean:
                case Byte:
                case Character:
                case Long:
                case Short:
                    // Scalar types print through the raw value's own toString.
                    esobStr += entry.getRawValue().toString();
                    break;
                case EsObject:
                    // Nested objects receive the already-deepened tabs. With one tab here, their
                    // entries and their closing brace are indented by two tabs.
                    esobStr += ((EsObject) entry.getRawValue()).toString(tabs);
                    break;
                case Number:
                    Number num = entry.getNumber();
                    // A single Number prints its getValue result rather than the Number object
                    // itself.
                    esobStr += num.getValue();
                    break;
                case IntegerArray:
                    // Arrays open on a new line at tb depth: int[]{1, 2} at top level renders as
                    // "\n\t\t[\n\t\t1,\n\t\t2\n\t\t]". The length check exists because the loop
                    // only prints the closing bracket on its last element. An empty array would
                    // otherwise never be closed; with the check it yields "\n\t\t[\n\t\t]".
                    esobStr += "\n" + tb + "[\n";
                    int[] arr = entry.getIntegerArray();
                    if (arr.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arr.length; j++) {
                        esobStr += tb + arr[j];
                        // Every element but the last is followed by a comma. The last closes the
                        // bracket instead, and the other array cases repeat this layout.
                        if (j != arr.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case StringArray:
                    esobStr += "\n" + tb + "[\n";
                    String[] arrStr = entry.getStringArray();
                    if (arrStr.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrStr.length; j++) {
                        esobStr += tb + arrStr[j];
                        if (j != arrStr.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case DoubleArray:
                    esobStr += "\n" + tb + "[\n";
                    double[] arrD = entry.getDoubleArray();
                    if (arrD.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrD.length; j++) {
                        esobStr += tb + arrD[j];
                        if (j != arrD.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case FloatArray:
                    esobStr += "\n" + tb + "[\n";
                    float[] arrF = entry.getFloatArray();
                    if (arrF.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrF.length; j++) {
                        esobStr += tb + arrF[j];
                        if (j != arrF.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case BooleanArray:
                    esobStr += "\n" + tb + "[\n";
                    boolean[] arrB = entry.getBooleanArray();
                    if (arrB.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrB.length; j++) {
                        esobStr += tb + arrB[j];
                        if (j != arrB.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case ByteArray:
                    esobStr += "\n" + tb + "[\n";
                    byte[] arrA = entry.getByteArray();
                    if (arrA.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrA.length; j++) {
                        esobStr += tb + arrA[j];
                        if (j != arrA.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case CharacterArray:
                    esobStr += "\n" + tb + "[\n";
                    char[] arrC = entry.getCharArray();
                    if (arrC.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrC.length; j++) {
                        esobStr += tb + arrC[j];
                        if (j != arrC.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case LongArray:
                    esobStr += "\n" + tb + "[\n";
                    long[] arrL = entry.getLongArray();
                    if (arrL.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrL.length; j++) {
                        esobStr += tb + arrL[j];
                        if (j != arrL.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case ShortArray:
                    esobStr += "\n" + tb + "[\n";
                    short[] arrH = entry.getShortArray();
                    if (arrH.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrH.length; j++) {
                        esobStr += tb + arrH[j];
                        if (j != arrH.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case NumberArray:
                    esobStr += "\n" + tb + "[\n";
                    Number[] arrN = entry.getNumberArray();
                    if (arrN.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrN.length; j++) {
                        // Number elements are concatenated through their toString, not through
                        // getValue as the single Number case does.
                        esobStr += tb + arrN[j];
                        if (j != arrN.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                case EsObjectArray:
                    esobStr += "\n" + tb + "[\n";
                    EsObject[] arrEO = entry.getEsObjectArray();
                    if (arrEO.length == 0) {
                        esobStr += tb + "]";
                    }
                    for (int j = 0; j < arrEO.length; j++) {
                        EsObject eob = arrEO[j];
                        // Each object element is prefixed with tb and rendered with tabs, so its
                        // opening line follows tb directly while its entries sit one level deeper
                        // than tabs.
                        esobStr += tb + eob.toString(tabs);
                        if (j != arrEO.length - 1) {
                            esobStr += ",\n";
                        } else {
                            esobStr += "\n" + tb + "]";
                        }
                    }
                    break;
                default:
                    // Reached for any data type without a case above, so a new DataType constant
                    // needs a case here before toString can print it.
                    throw new IllegalArgumentException("EsObject.toString() data type not supported: " + entry.getDataType().getName());
            }
            // Entries are separated by a newline only between them; the line break before the
            // closing brace is added after the loop.
            if (it.hasNext()) {
                esobStr += "\n";
            }
        }

        // For an object with no entries, the result is "{EsObject:\n\n\t}".
        esobStr += "\n" + tabs + "}";
        return esobStr;
    }

    public String toXML() {
        // Producing the XML is left entirely to XmlHelper, which receives this object.
        return XmlHelper.generateXmlFromEsObject(this);
    }

    /**
     * Replaces all variables with those parsed from an xml node.
     * @param variablesNode The node to parse variables from.
     * @param xpath
     */
    public void fromXML(Node variablesNode, XPath xpath) {
        // Parsing runs before removeAll, so if parseVariables throws, the current variables stay
        // untouched.
        EsObject obj = XmlHelper.parseVariables(variablesNode, xpath);
        removeAll();
        // addAll copies the parsed object's holders into the now-empty map, keeping the parsed
        // order; the temporary object is not used after this.
        addAll(obj);
    }
}
