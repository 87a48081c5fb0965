/*
 * Serialises a list of found games. encode writes a count and then, for each game, its id, locked
 * flag, password flag and an optional details object. decode rebuilds a Game for each entry in the
 * same order. Unlike most codecs in this package, the integers here are written without a width
 * argument.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.Game;
import com.galvitix.electroserver4.entities.GameRO;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientFindGamesResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientFindGamesResponseCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientFindGamesResponseMessage response = (ClientFindGamesResponseMessage) message;
        GameRO[] games = response.getGames();

        writer.writeInteger(games.length);
        for (GameRO game : games) {
            writer.writeInteger(game.getId());
            writer.writeBoolean(game.isLocked());
            writer.writeBoolean(game.isPasswordProtected());

            EsObject details = game.getGameDetails();

            // Null details are sent as a single false flag, and decode then passes null to the
            // Game constructor for that entry. Non-null details follow a true flag and go through
            // EsObjectCodec.
            if (details == null) {
                writer.writeBoolean(false);
            } else {
                writer.writeBoolean(true);
                EsObjectCodec.encode(writer, details);
            }
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientFindGamesResponseMessage response = new ClientFindGamesResponseMessage();

        // The array is sized from the count read first and is set on the response before it is
        // filled; a count of 0 gives an empty array and no further reads.
        GameRO[] games = new GameRO[reader.nextInteger()];
        response.setGames(games);
        for (int i = 0; i < games.length; i++) {
            int gameId = reader.nextInteger();
            boolean locked = reader.nextBoolean();
            boolean passwordProtected = reader.nextBoolean();

            EsObject details = null;
            if (reader.nextBoolean()) {
                details = EsObjectCodec.decode(reader);
            }

            games[i] = new Game(gameId, locked, passwordProtected, details);
        }

        return response;
    }
}
