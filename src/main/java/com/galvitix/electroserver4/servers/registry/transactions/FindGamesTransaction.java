/*
 * Answers a game search. The client's SearchCriteria go to GameManager.findGames, and the
 * resulting GameRO array is returned to the sender in a ClientFindGamesResponseMessage tagged with
 * the request id. Unlike the create-or-join reply, this one is wrapped in a DeliveryRequest and
 * sent through Gateways.processDeliveryRequest instead of sendMessageToUser.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.GameRO;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.messages.client.request.ClientFindGamesRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientFindGamesResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class FindGamesTransaction extends SinglePersonTransaction {

    private final GameManager manager;
    private final Gateways gateways;

    public FindGamesTransaction(People people, GameManager manager, Gateways gateways) {
        super(people);
        this.manager = manager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientFindGamesRequestMessage message = (ClientFindGamesRequestMessage) registryMessage.getMessage();
        SearchCriteria criteria = message.getSearchCriteria();

        // The array goes into the response exactly as GameManager returned it, and a response is
        // sent whatever the number of matches.
        GameRO[] games = manager.findGames(criteria);

        ClientFindGamesResponseMessage response = new ClientFindGamesResponseMessage();
        response.setRequestId(message.getRequestId());
        response.setGames(games);
        
        gateways.processDeliveryRequest(new DeliveryRequest(response, user));
    }
}
