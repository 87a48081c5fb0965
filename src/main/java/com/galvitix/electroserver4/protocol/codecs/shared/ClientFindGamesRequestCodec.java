/*
 * Serialises a game search request whose only content is a SearchCriteria. Both directions hand
 * the whole payload to SearchCriteriaCodec, so the wire layout is defined there.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientFindGamesRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientFindGamesRequestMessage}.
 *
 */
public class ClientFindGamesRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // The cast requires a ClientFindGamesRequestMessage; any other message type throws
        // ClassCastException.
        ClientFindGamesRequestMessage request = (ClientFindGamesRequestMessage) message;
        SearchCriteria criteria = request.getSearchCriteria();
        SearchCriteriaCodec.encode(writer, criteria);
    }

    @Override
    public Message decode(MessageReader reader) {
        // The criteria are decoded before the message object is created and are then attached to
        // it.
        SearchCriteria criteria = SearchCriteriaCodec.decode(reader);
        ClientFindGamesRequestMessage request = new ClientFindGamesRequestMessage();
        request.setSearchCriteria(criteria);
        return request;
    }
}
