package com.galvitix.electroserver4.enumerations;

/**
 * How an extension component is written: a Java class, or a script run by the javax.script
 * engine this type names.
 */
public enum PluginType {

    Java("Java", null),
    ActionScript("ActionScript", "JavaScript");
    private String configHandle;
    private String engineName;

    PluginType(String configHandle, String engineName) {
        this.configHandle = configHandle;
        this.engineName = engineName;
    }

    public String getConfigHandle() {
        return configHandle;
    }

    /**
     * The name of the javax.script engine that runs this type, or null for Java.
     */
    public String getEngineName() {
        return engineName;
    }

    public boolean isScript() {
        return engineName != null;
    }

    /**
     * Finds the type by the Type text of Extension.xml, ignoring case and surrounding blanks.
     */
    public static PluginType findEnumByConfigHandle(String configHandle) {
        for (PluginType type : values()) {
            if (type.getConfigHandle().equalsIgnoreCase(configHandle.trim())) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown plugin type: " + configHandle);
    }
}
