package com.galvitix.electroserver4.enumerations;

import java.util.HashMap;
import java.util.Map;

/**
 * The types an EsObject entry can hold. On the wire each type is one character. Inside this body
 * the constants String, Integer and so on hide the java.lang types, so those are written in full.
 */
public enum DataType {

    Integer('i', "integer"),
    String('s', "string"),
    Double('d', "double"),
    Float('f', "float"),
    Boolean('b', "boolean"),
    Byte('y', "byte"),
    Character('c', "character"),
    Long('l', "long"),
    Short('h', "short"),
    Number('n', "number"),
    EsObject('o', "esObject"),
    EsObjectArray('O', "esObjectArray"),
    IntegerArray('I', "integerArray"),
    StringArray('S', "stringArray"),
    DoubleArray('D', "doubleArray"),
    FloatArray('F', "floatArray"),
    BooleanArray('B', "booleanArray"),
    ByteArray('Y', "byteArray"),
    CharacterArray('C', "characterArray"),
    LongArray('L', "longArray"),
    ShortArray('H', "shortArray"),
    NumberArray('N', "numberArray");
    private char charIndicator;
    private java.lang.String name;
    /**
     * No initializer: the constants register themselves before other static fields are set.
     */
    private static Map<java.lang.Character, DataType> registeredEnums;

    DataType(char charIndicator, java.lang.String name) {
        this.charIndicator = charIndicator;
        this.name = name;
        registerEnum(this);
    }

    public char getCharIndicator() {
        return charIndicator;
    }

    public java.lang.String getName() {
        return name;
    }

    private static void registerEnum(DataType dataType) {
        if (registeredEnums == null) {
            registeredEnums = new HashMap<java.lang.Character, DataType>();
        }
        registeredEnums.put(dataType.getCharIndicator(), dataType);
    }

    /**
     * Finds the enum instance by its wire character, or null when no constant has it.
     */
    public static DataType findEnumByCharIndicator(char charIndicator) {
        return registeredEnums.get(charIndicator);
    }
}
