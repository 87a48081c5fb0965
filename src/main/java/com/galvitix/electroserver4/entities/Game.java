/*
 * Holds one game's state. Id, password protection, configuration and type are fixed at
 * construction. The lock, hidden flag, details, zone id and room id can change afterwards through
 * their setters. Each volatile field is visible on its own, but nothing makes a pair of updates
 * atomic, so a reader may see a new zone id beside an old room id.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.GameConfiguration;

/**
 * One game: a room created from a registered game configuration. The mutable fields are volatile
 * because game searches read them on other threads.
 */
public class Game implements GameRO {

    private final int id;
    private final boolean passwordProtected;
    private final GameConfiguration configuration;
    private final String gameType;
    private volatile boolean locked;
    private volatile boolean hidden;
    private volatile EsObject gameDetails;
    /**
     * Zone and room ids stay -1 until setZoneId or setRoomId is called.
     */
    private volatile int zoneId = -1;
    private volatile int roomId = -1;

    /**
     * Locked is the only changeable field taken from the caller; hidden starts false.
     */
    public Game(int id, boolean locked, boolean passwordProtected, GameConfiguration configuration, EsObject gameDetails, String gameType) {
        this.id = id;
        this.locked = locked;
        this.passwordProtected = passwordProtected;
        this.configuration = configuration;
        this.gameDetails = gameDetails;
        this.gameType = gameType;
    }

    /**
     * A game as decoded from a find-games response, without configuration or type.
     */
    public Game(int id, boolean locked, boolean passwordProtected, EsObject gameDetails) {
        // Configuration and type are passed as null, so getConfiguration and getGameType return
        // null for a game built this way.
        this(id, locked, passwordProtected, null, gameDetails, null);
    }

    public int getId() {
        return id;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public EsObject getGameDetails() {
        return gameDetails;
    }

    public void setGameDetails(EsObject gameDetails) {
        this.gameDetails = gameDetails;
    }

    public GameConfiguration getConfiguration() {
        return configuration;
    }

    public String getGameType() {
        return gameType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
