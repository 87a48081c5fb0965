package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

/**
 * The part of a game that game searches report.
 */
public interface GameRO {

    public int getId();

    public boolean isLocked();

    public boolean isPasswordProtected();

    public EsObject getGameDetails();
}
