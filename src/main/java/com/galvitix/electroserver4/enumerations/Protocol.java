package com.galvitix.electroserver4.enumerations;

import java.util.HashMap;
import java.util.Map;

/**
 * The client protocols. The order of declaration is the order of preference when a gateway offers
 * several of them. The id is sent with a width of two digits; the name is the protocol name of a
 * listener in the configuration.
 */
public enum Protocol {

    Binary(1),
    PositionalText(2),
    HTTP(3),
    RTMP(4);
    private int id;
    /**
     * No initializer: the constants register themselves before other static fields are set.
     */
    private static Map<Integer, Protocol> registeredEnums;

    Protocol(int id) {
        this.id = id;
        registerEnum(this);
    }

    public int getId() {
        return id;
    }

    private static void registerEnum(Protocol protocol) {
        if (registeredEnums == null) {
            registeredEnums = new HashMap<Integer, Protocol>();
        }
        registeredEnums.put(protocol.getId(), protocol);
    }

    /**
     * Finds the enum instance by the supplied id, or null when no constant has it.
     */
    public static Protocol findEnumById(int id) {
        return registeredEnums.get(id);
    }

    /**
     * Finds the protocol by the name a listener configuration uses, or null when none matches.
     */
    public static Protocol forName(String name) {
        for (Protocol protocol : values()) {
            if (protocol.name().equalsIgnoreCase(name)) {
                return protocol;
            }
        }
        return null;
    }
}
