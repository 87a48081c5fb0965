package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;

/**
 * A named value attached to a user. Immutable: an update replaces the whole variable, so the old
 * one can still be handed to the update events.
 */
public class UserVariable implements ReadOnlyUserVariable {

    private final String name;
    private final EsObject value;

    public UserVariable(String name, EsObject value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public EsObject getValue() {
        return value;
    }
}
