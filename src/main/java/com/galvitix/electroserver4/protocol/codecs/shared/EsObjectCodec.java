/*
 * Serializes and parses EsObject trees, and maps of them, in a self-describing layout. An object
 * is written as its entry count, then for each entry a one-character type indicator, the entry
 * name and the value. Nested objects and object arrays recurse through encode and decode, so
 * nesting depth is bounded only by the data. decode looks each indicator up in DataType and
 * rebuilds the entries through EsObject's typed setters. Other codecs in this package call encode
 * and decode to embed EsObject values inside their own messages.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.DataType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectEntry;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EsObjectCodec {

    /**
     * Static because this class is a helper rather than a MessageCodec; it returns the same 1024
     * that the message codecs report.
     */
    public static int getDefaultMessageSize() {
        return 1024;
    }

    /**
     * Writes the map size, then each key followed by its object; the entry order follows the map's
     * iteration order, and decodeMap does not rely on it because it rebuilds a HashMap.
     */
    public static void encodeMap(MessageWriter writer, Map<String, EsObject> map) {
        // Uses the writer's default integer width, unlike the fixed-width counts in the message
        // codecs; decodeMap reads it back with the matching default.
        writer.writeInteger(map.size());
        for (Map.Entry<String, EsObject> entry : map.entrySet()) {
            writer.writeString(entry.getKey());
            encode(writer, entry.getValue());
        }
    }

    public static Map<String, EsObject> decodeMap(MessageReader reader) {
        int count = reader.nextInteger();
        Map<String, EsObject> map = new HashMap<String, EsObject>();
        // A count of zero yields an empty map, and a key repeated on the wire keeps the last
        // object read for it.
        for (int i = 0; i < count; i++) {
            String key = reader.nextString();
            EsObject esObject = decode(reader);
            map.put(key, esObject);
        }
        return map;
    }

    /**
     * The read-only view is cast to EsObject, so this works only when the runtime object is an
     * EsObject; otherwise the cast throws ClassCastException.
     */
    public static void encode(MessageWriter writer, EsObjectRO ro) {
        encode(writer,(EsObject)ro);
    }

    public static void encode(MessageWriter writer, EsObject esObject) {
        // The size written must equal the number of entries iterated below, because decode loops
        // exactly that many times.
        int size = esObject.getSize();
        writer.writeInteger(size);
        for (EsObjectEntry entry : esObject) {
            encodeObjectEntry(writer, entry);
        }
    }

    /**
     * Each entry is an indicator, a name and a value; the indicator lets decode choose the
     * matching reader call before it touches the value.
     */
    private static void encodeObjectEntry(MessageWriter writer, EsObjectEntry entry) {
        DataType type = entry.getDataType();
        writer.writeCharacter(type.getCharIndicator());
        //make sure that the other side knows the name of this entry
        //so that it can construct it with the same name
        writer.writeString(entry.getName());
        // Every case here needs a mirror case in decode that reads the same primitives in the same
        // order.
        switch (type) {
            case Integer:
                writer.writeInteger(entry.getInteger());
                break;
            case String:
                writer.writeString(entry.getString());
                break;
            case Double:
                writer.writeDouble(entry.getDouble());
                break;
            case Float:
                writer.writeFloat(entry.getFloat());
                break;
            case Boolean:
                writer.writeBoolean(entry.getBoolean());
                break;
            case Byte:
                writer.writeByte(entry.getByte());
                break;
            case Character:
                writer.writeCharacter(entry.getChar());
                break;
            case Long:
                writer.writeLong(entry.getLong());
                break;
            case Short:
                writer.writeShort(entry.getShort());
                break;
            case Number:
                // Number values travel as doubles, and decode rebuilds them with new
                // Number(double).
                writer.writeDouble(entry.getNumber().getValue());
                break;
            case EsObject:
                EsObject innerEsObject = entry.getEsObject();
                encode(writer, innerEsObject);
                break;
            // Object arrays are written by hand as a count, then each element as a full object
            // with its own entry count.
            case EsObjectArray:
                EsObject[] arr = entry.getEsObjectArray();
                writer.writeInteger(arr.length);
                for (EsObject esObj : arr) {
                    encode(writer, esObj);
                }
                break;
            // Primitive arrays use the writer's own array helpers, and decode reads each one back
            // with the matching next...Array call.
            case IntegerArray:
                writer.writeIntegerArray(entry.getIntegerArray());
                break;
            case StringArray:
                writer.writeStringArray(entry.getStringArray());
                break;
            case DoubleArray:
                writer.writeDoubleArray(entry.getDoubleArray());
                break;
            case FloatArray:
                writer.writeFloatArray(entry.getFloatArray());
                break;
            case BooleanArray:
                writer.writeBooleanArray(entry.getBooleanArray());
                break;
            case ByteArray:
                writer.writeByteArray(entry.getByteArray());
                break;
            case CharacterArray:
                writer.writeCharacterArray(entry.getCharArray());
                break;
            case LongArray:
                writer.writeLongArray(entry.getLongArray());
                break;
            case ShortArray:
                writer.writeShortArray(entry.getShortArray());
                break;
            // decode reads this back with nextDoubleArray, so this hand-written count-then-doubles
            // layout must stay identical to what the writer's double array helper produces.
            case NumberArray:
                com.galvitix.electroserver4.extensions.api.value.Number[] arr2 = entry.getNumberArray();
                writer.writeInteger(arr2.length);
                for (com.galvitix.electroserver4.extensions.api.value.Number number : arr2) {
                    writer.writeDouble(number.getValue());
                }
                break;
            // Reached only for a DataType that has no case above.
            default:
                throw new RuntimeException("Unable to encode data type " + type);
        }
    }

    public static EsObject decode(MessageReader reader) {
        // Reads the count written by encode; a count of zero gives an empty EsObject.
        int entries = reader.nextInteger();
        EsObject esObject = new EsObject();
        for (int i = 0; i < entries; i++) {
            char charIndicator = reader.nextCharacter();
            // The indicator selects the type, and the name is read next, before the value,
            // matching encodeObjectEntry. If the lookup yields null, the switch itself throws
            // NullPointerException.
            DataType type = DataType.findEnumByCharIndicator(charIndicator);
            String name = reader.nextString();
            switch (type) {
                case Integer:
                    esObject.setInteger(name, reader.nextInteger());
                    break;
                case String:
                    esObject.setString(name, reader.nextString());
                    break;
                case Double:
                    esObject.setDouble(name, reader.nextDouble());
                    break;
                case Float:
                    esObject.setFloat(name, reader.nextFloat());
                    break;
                case Boolean:
                    esObject.setBoolean(name, reader.nextBoolean());
                    break;
                case Byte:
                    esObject.setByte(name, reader.nextByte());
                    break;
                case Character:
                    esObject.setChar(name, reader.nextCharacter());
                    break;
                case Long:
                    esObject.setLong(name, reader.nextLong());
                    break;
                case Short:
                    esObject.setShort(name, reader.nextShort());
                    break;
                case Number:
                    esObject.setNumber(name, new com.galvitix.electroserver4.extensions.api.value.Number(reader.nextDouble()));
                    break;
                case EsObject:
                    // The recursive call consumes the nested object's own count and entries from
                    // the same reader.
                    esObject.setEsObject(name, decode(reader));
                    break;
                case EsObjectArray:
                    int innerEntries = reader.nextInteger();
                    // Elements are collected in a list, then copied to an array; for example, a
                    // count of 2 decodes two full objects one after the other.
                    List<EsObject> innerList = new ArrayList<EsObject>();
                    for (int j = 0; j < innerEntries; j++) {
                        innerList.add(decode(reader));
                    }
                    EsObject[] arr = innerList.toArray(new EsObject[innerList.size()]);
                    esObject.setEsObjectArray(name, arr);
                    break;
                case IntegerArray:
                    esObject.setIntegerArray(name, reader.nextIntegerArray());
                    break;
                case StringArray:
                    esObject.setStringArray(name, reader.nextStringArray());
                    break;
                case DoubleArray:
                    esObject.setDoubleArray(name, reader.nextDoubleArray());
                    break;
                case FloatArray:
                    esObject.setFloatArray(name, reader.nextFloatArray());
                    break;
                case BooleanArray:
                    esObject.setBooleanArray(name, reader.nextBooleanArray());
                    break;
                case ByteArray:
                    esObject.setByteArray(name, reader.nextByteArray());
                    break;
                case CharacterArray:
                    esObject.setCharArray(name, reader.nextCharacterArray());
                    break;
                case LongArray:
                    esObject.setLongArray(name, reader.nextLongArray());
                    break;
                case ShortArray:
                    esObject.setShortArray(name, reader.nextShortArray());
                    break;
                case NumberArray:
                    double[] doubleArr = reader.nextDoubleArray();
                    // Each double is wrapped back into a Number; for example, [1.5, 2.0] becomes
                    // two Number values holding 1.5 and 2.0.
                    com.galvitix.electroserver4.extensions.api.value.Number[] numArr = new com.galvitix.electroserver4.extensions.api.value.Number[doubleArr.length];
                    for (int j = 0; j < numArr.length; j++) {
                        numArr[j] = new com.galvitix.electroserver4.extensions.api.value.Number(doubleArr[j]);
                    }
                    esObject.setNumberArray(name, numArr);
                    break;
                default:
                    // Reached for a DataType that has no case above.
                    throw new RuntimeException("Unable to encode data type " + type);
            }
        }
        return esObject;
    }
}
