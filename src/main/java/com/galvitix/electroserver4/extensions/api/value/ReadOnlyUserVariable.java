package com.galvitix.electroserver4.extensions.api.value;

/**
 * What extension code may read of a user variable.
 */
public interface ReadOnlyUserVariable {

    public String getName();

    public EsObjectRO getValue();
}
