package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

/**
 * The outcome of reading, writing or deleting a user's server variable. A read carries the value,
 * which is null when the variable is not set.
 */
public class UserServerVariableResponse extends PluginApiResponse {

    private EsObject value;

    public EsObject getValue() {
        return value;
    }

    public void setValue(EsObject value) {
        this.value = value;
    }
}
