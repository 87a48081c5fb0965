/*
 * Handles a create-or-join game request. It unpacks the game type, zone name, password, lock and
 * hidden flags, game details and search criteria, and passes them with the sender's User to
 * GameManager.createOrJoinGame. It then replies to the sender with the outcome, always including
 * the request id and the success flag.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.extensions.api.GameManagerResponse;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.client.request.ClientCreateOrJoinGameRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientCreateOrJoinGameResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class CreateOrJoinGameTransaction extends SinglePersonTransaction {

    private final GameManager gameManager;
    private final Gateways gateways;

    public CreateOrJoinGameTransaction(People people, GameManager gameManager, Gateways gateways) {
        super(people);
        this.gameManager = gameManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientCreateOrJoinGameRequestMessage message = (ClientCreateOrJoinGameRequestMessage) registryMessage.getMessage();
        SearchCriteria criteria = message.getCriteria();
        EsObject gameDetails = message.getGameDetails();
        String type = message.getGameType();
        String password = message.getPassword();
        String zoneName = message.getZoneName();
        boolean locked = message.isLocked();
        boolean hidden = message.isHidden();

        // The order of arguments differs from the order they were read, so a change to either must
        // keep the parameter positions of createOrJoinGame in mind.
        GameManagerResponse response = gameManager.createOrJoinGame(user.getUser(), type, zoneName, password, locked, hidden, gameDetails, criteria);

        ClientCreateOrJoinGameResponseMessage responseMessage = new ClientCreateOrJoinGameResponseMessage();
        responseMessage.setRequestId(message.getRequestId());
        responseMessage.setSuccessful(response.isSuccessful());

        // On success the reply carries the game, zone and room ids plus the game details from
        // GameManager. On failure only the error is set, so the ids stay unset whenever the flag
        // is false.
        if (responseMessage.wasSuccessful()) {
            responseMessage.setGameId(response.getGameId());
            responseMessage.setZoneId(response.getZoneId());
            responseMessage.setRoomId(response.getRoomId());
            responseMessage.setGameDetails(response.getGameDetails());
        } else {
            responseMessage.setError(response.getError());
        }

        // The reply is sent on both success and failure, so the client always gets an answer to
        // this request.
        gateways.sendMessageToUser(responseMessage, user);
    }
}
