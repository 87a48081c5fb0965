package com.galvitix.electroserver4.extensions.api;

/**
 * The outcome of reading, writing or deleting a user's server variable bound to the calling
 * extension. A read carries the value, which is null when the variable is not set.
 */
public class ExtensionBoundUserServerVariableResponse extends PluginApiResponse {

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
