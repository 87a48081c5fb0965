/*
 * Removes a named variable from the requesting user. On success the UserEventManager is told of
 * the deletion. When the user has no variable by that name, an error is delivered back to that
 * user through Gateways. SinglePersonTransaction has already resolved the connected user from the
 * client id.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.managers.UserEventManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteUserVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserVariableDeleteTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(UserVariableDeleteTransaction.class);
    private final Gateways gateways;
    private final UserEventManager eventManager;

    public UserVariableDeleteTransaction(People people, Gateways gateways, UserEventManager eventManager) {
        super(people);
        this.gateways = gateways;
        this.eventManager = eventManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser connectedUser) {
        if (logger.isDebugEnabled()) {
            logger.debug("Creating the room variable...");
        }

        User user = connectedUser.getUser();
        ClientDeleteUserVariableRequestMessage requestMessage = (ClientDeleteUserVariableRequestMessage) registryMessage.getMessage();

        // The boolean from removeVariable picks the branch. The variable passed to variableDeleted
        // is built fresh from the request by createUserVariable, not taken from the removed value.
        if (user.removeVariable(requestMessage.getName())) {
            eventManager.variableDeleted(user, requestMessage.createUserVariable());
        } else { // let's return an error
            gateways.processDeliveryRequest(createVariableDoesNotExistErrorResponse(connectedUser, registryMessage.getRequestId()));
        }
    }
    
    /**
     * Builds the UserVariableDoesNotExist error addressed to the requesting user. It is tagged
     * with the delete request type and carries the request id from the incoming message.
     */
    private DeliveryRequest createVariableDoesNotExistErrorResponse(ConnectedUser user, int requestId) {
        ClientGenericErrorResponseMessage genericResponse = new ClientGenericErrorResponseMessage();
        genericResponse.setRequestMessageType(MessageType.ClientDeleteUserVariableRequest);
        genericResponse.setErrorType(ErrorType.UserVariableDoesNotExist);
        genericResponse.setRequestId(requestId);
        return new DeliveryRequest(genericResponse, user);
    }
}
