package com.galvitix.electroserver4.extensions.api.value;

/**
 * What extension code may read of a room variable. The value is shared with the room, so it is
 * handed out read-only.
 */
public interface ReadOnlyRoomVariable {

    public String getName();

    public EsObjectRO getValue();

    public boolean isLocked();

    public boolean isPersistent();
}
