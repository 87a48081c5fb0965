/*
 * Holds the filter for a game search: a game type, a details object, an optional locked state and
 * a game id. The lockedSet flag says whether locked should be matched at all, so the two booleans
 * express three cases: don't care, locked only, or unlocked only.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

public class SearchCriteria {

    /**
     * Stays -1 unless setGameId is called, since neither constructor takes an id.
     */
    private int gameId = -1;
    private boolean locked = false;
    private boolean lockedSet = false;
    private String gameType;
    private EsObject gameDetails;

    public SearchCriteria(String type, EsObject parameters) {
        setGameType(type);
        setLockedSet(false); // don't care
        setGameDetails(parameters);
    }

    /**
     * Use this constructor when the lock state matters: lockedSet becomes true, so locked=false
     * means "unlocked only" rather than "don't care".
     */
    public SearchCriteria(String type, boolean locked, EsObject parameters) {
        setGameType(type);
        setLockedSet(true);
        setLocked(locked);
        setGameDetails(parameters);
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isLockedSet() {
        return lockedSet;
    }

    public String getGameType() {
        return gameType;
    }

    public EsObject getGameDetails() {
        return gameDetails;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setLockedSet(boolean lockedSet) {
        this.lockedSet = lockedSet;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGameDetails(EsObject gameDetails) {
        this.gameDetails = gameDetails;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }
}
