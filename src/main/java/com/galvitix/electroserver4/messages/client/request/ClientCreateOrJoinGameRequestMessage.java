/*
 * Plain data holder for a create-or-join-game request, with a getter and setter for each field. It
 * names its zone by string and also carries a game type, an optional password, game details, two
 * flags and search criteria. It does no checking, and each field keeps whatever was last set.
 * Fields that are never set stay null, or false for the two flags.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Asks to join a game of a type that matches the criteria, or to create one when none does.
 * A null or empty password means none; null game details and criteria mean none.
 */
public class ClientCreateOrJoinGameRequestMessage extends ClientRequestMessage {

    private String gameType;
    /**
     * Unlike the room requests in this package, the zone is named by string rather than by numeric
     * id.
     */
    private String zoneName;
    private String password;
    private EsObject gameDetails;
    private boolean locked;
    private boolean hidden;
    private SearchCriteria criteria;

    public ClientCreateOrJoinGameRequestMessage() {
        // This fixed type is the key under which InternalProtocolHandler registers
        // ClientCreateOrJoinGameRequestCodec, so the type and that codec must stay paired.
        super(MessageType.ClientCreateOrJoinGameRequest);
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public EsObject getGameDetails() {
        return gameDetails;
    }

    public void setGameDetails(EsObject gameDetails) {
        this.gameDetails = gameDetails;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        this.criteria = criteria;
    }
}
