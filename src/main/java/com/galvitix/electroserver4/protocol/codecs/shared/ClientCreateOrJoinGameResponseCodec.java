/*
 * Encodes the reply to a create-or-join game request as a success flag followed by one of two
 * layouts: on success the game, zone and room ids and the game details EsObject, on failure an
 * error number. Decode reads the flag first and branches the same way.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientCreateOrJoinGameResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientCreateOrJoinGameResponseCodec implements MessageCodec {

    public ClientCreateOrJoinGameResponseCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientCreateOrJoinGameResponseMessage response = (ClientCreateOrJoinGameResponseMessage) message;
        messageWriter.writeBoolean(response.wasSuccessful());
        // The game details are written with no presence flag in the success branch, so decode
        // always reads one EsObject here.
        if (response.wasSuccessful()) {
            // The ids use writeInteger without a width argument, and decode reads them with the
            // matching no-argument nextInteger.
            messageWriter.writeInteger(response.getGameId());
            messageWriter.writeInteger(response.getZoneId());
            messageWriter.writeInteger(response.getRoomId());
            EsObjectCodec.encode(messageWriter, response.getGameDetails());
        } else {
            // Only the error's number travels; decode rebuilds the ErrorType from it with
            // findEnumById.
            messageWriter.writeInteger(response.getError().getErrorNumber());
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientCreateOrJoinGameResponseMessage response = new ClientCreateOrJoinGameResponseMessage();
        boolean successful = messageReader.nextBoolean();
        response.setSuccessful(successful);
        // Branches on the value just stored, so it matches the flag read from the wire.
        if (response.wasSuccessful()) {
            int gameId = messageReader.nextInteger();
            response.setGameId(gameId);
            int zoneId = messageReader.nextInteger();
            response.setZoneId(zoneId);
            int roomId = messageReader.nextInteger();
            response.setRoomId(roomId);
            EsObject value = EsObjectCodec.decode(messageReader);
            response.setGameDetails(value);
        } else {
            int error = messageReader.nextInteger();
            ErrorType type = ErrorType.findEnumById(error);
            response.setError(type);
        }
        return response;
    }
}
