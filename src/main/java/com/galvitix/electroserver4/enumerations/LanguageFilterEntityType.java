package com.galvitix.electroserver4.enumerations;

import java.util.HashMap;
import java.util.Map;

/**
 * The kinds of text a language filter can be applied to. The entity name is what the
 * configuration stores.
 */
public enum LanguageFilterEntityType {

    UserNames("UserNames"),
    ZoneAndRoomNames("ZoneAndRoomNames"),
    PublicMessages("PublicMessages"),
    PrivateMessages("PrivateMessages");
    private String entityName;
    /**
     * No initializer: the constants register themselves before other static fields are set.
     */
    private static Map<String, LanguageFilterEntityType> registeredEnums;

    LanguageFilterEntityType(String entityName) {
        this.entityName = entityName;
        registerEnum(this);
    }

    public String getEntityName() {
        return entityName;
    }

    private static void registerEnum(LanguageFilterEntityType type) {
        if (registeredEnums == null) {
            registeredEnums = new HashMap<String, LanguageFilterEntityType>();
        }
        registeredEnums.put(type.getEntityName(), type);
    }

    /**
     * Finds the enum instance by its entity name, or null when no constant has it.
     */
    public static LanguageFilterEntityType findEntityTypeByName(String entityName) {
        return registeredEnums.get(entityName);
    }
}
