package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * The answer to a create-or-join-game request. On success it names the game, its zone and room
 * and carries the game details, which must then be set; on failure it carries only the error.
 */
public class ClientCreateOrJoinGameResponseMessage extends ClientResponseMessage {

    private boolean successful;
    private int gameId;
    private int zoneId;
    private int roomId;
    private EsObjectRO gameDetails;
    private ErrorType error;

    public ClientCreateOrJoinGameResponseMessage() {
        super(MessageType.ClientCreateOrJoinGameResponse);
    }

    public boolean wasSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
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

    public EsObjectRO getGameDetails() {
        return gameDetails;
    }

    public void setGameDetails(EsObjectRO gameDetails) {
        this.gameDetails = gameDetails;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }
}
