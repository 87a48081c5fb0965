/*
 * Serializes a request to create or join a game: game type, zone name, an optional password,
 * optional game details EsObject, the locked and hidden flags, then search criteria through
 * SearchCriteriaCodec. Optional values are preceded by a boolean presence flag, and decode reads
 * each field in exactly that sequence.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientCreateOrJoinGameRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientCreateOrJoinGameRequestCodec implements MessageCodec {

    public ClientCreateOrJoinGameRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientCreateOrJoinGameRequestMessage request = (ClientCreateOrJoinGameRequestMessage) message;
        messageWriter.writeString(request.getGameType());
        messageWriter.writeString(request.getZoneName());
        // Both a null and an empty password are sent as just a false flag, so for example an empty
        // string decodes with the password left unset.
        if (request.getPassword() == null || request.getPassword().length() == 0) {
            messageWriter.writeBoolean(false);
        } else {
            messageWriter.writeBoolean(true);
            messageWriter.writeString(request.getPassword());

        }
        EsObject value = request.getGameDetails();
        if (value == null) {
            messageWriter.writeBoolean(false);
        } else {
            messageWriter.writeBoolean(true);
            EsObjectCodec.encode(messageWriter, value);
        }
        messageWriter.writeBoolean(request.isLocked());
        messageWriter.writeBoolean(request.isHidden());
        // Criteria come last and are written with no presence flag, so decode always calls
        // SearchCriteriaCodec.decode after the two booleans.
        SearchCriteriaCodec.encode(messageWriter, request.getCriteria());
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientCreateOrJoinGameRequestMessage request = new ClientCreateOrJoinGameRequestMessage();
        String gameType = messageReader.nextString();
        request.setGameType(gameType);
        String zoneName = messageReader.nextString();
        request.setZoneName(zoneName);
        // The single flag variable is reused for each boolean in turn; each read consumes the next
        // flag in encode's order.
        boolean flag = messageReader.nextBoolean();
        if (flag) {
            String password = messageReader.nextString();
            request.setPassword(password);
        }
        flag = messageReader.nextBoolean();
        if (flag) {
            EsObject value = EsObjectCodec.decode(messageReader);
            request.setGameDetails(value);
        }
        // These two reads are the locked and hidden values themselves, not presence flags.
        flag = messageReader.nextBoolean();
        request.setLocked(flag);
        flag = messageReader.nextBoolean();
        request.setHidden(flag);
        request.setCriteria(SearchCriteriaCodec.decode(messageReader));
        return request;
    }
}
