/*
 * Carries the games found for a client's search as an array of read-only game views; the array is
 * null until setGames stores it as given.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.entities.GameRO;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientFindGamesResponseMessage extends ClientResponseMessage{
    
    private GameRO[] games;
    
    public ClientFindGamesResponseMessage() {
        super(MessageType.ClientFindGamesResponse);
    }

    public GameRO[] getGames() {
        return games;
    }

    public void setGames(GameRO[] games) {
        this.games = games;
    }
    
}
