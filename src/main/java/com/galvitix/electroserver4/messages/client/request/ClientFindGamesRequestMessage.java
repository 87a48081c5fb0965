/*
 * Request to find games that carries a single SearchCriteria; the field is null until
 * setSearchCriteria is called, and the setter keeps the given object rather than a copy.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientFindGamesRequestMessage extends ClientRequestMessage {

    public ClientFindGamesRequestMessage() {
        super(MessageType.ClientFindGamesRequest);
    }

    public SearchCriteria getSearchCriteria() {
        return searchCriteria;
    }

    public void setSearchCriteria(SearchCriteria criteria) {
        this.searchCriteria = criteria;
    }
    private SearchCriteria searchCriteria;
}
