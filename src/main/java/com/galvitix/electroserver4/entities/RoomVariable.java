package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;

/**
 * A named value attached to a room. A locked variable keeps its value until it is unlocked. A
 * variable that is not persistent is removed when its owner leaves the room; a null owner means
 * the server created it. Fields are volatile because several threads read and update them.
 */
public class RoomVariable implements ReadOnlyRoomVariable {

    private final String name;
    private final boolean persistent;
    private volatile EsObject value;
    private volatile boolean locked;
    private volatile ConnectedUser user;

    public RoomVariable(String name, EsObject value, boolean persistent, boolean locked, ConnectedUser user) {
        this.name = name;
        this.value = value;
        this.persistent = persistent;
        this.locked = locked;
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public EsObject getValue() {
        return value;
    }

    public void setValue(EsObject value) {
        this.value = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPersistent() {
        return persistent;
    }

    /**
     * The owner, or null for a variable the server created.
     */
    public ConnectedUser getUser() {
        return user;
    }

    public void setUser(ConnectedUser user) {
        this.user = user;
    }
}
