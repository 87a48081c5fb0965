/*
 * Creates or updates a named variable on the requesting user. If the user already holds a variable
 * by that name it is updated; otherwise it is added. The UserEventManager then receives a
 * variableUpdated or variableCreated event to match. When the chosen operation reports failure, an
 * error is delivered back to the user through Gateways instead. SinglePersonTransaction has
 * already resolved the connected user.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.entities.managers.UserEventManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateUserVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserVariableUpdateTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(UserVariableUpdateTransaction.class);
    private final Gateways gateways;
    private final UserEventManager eventManager;

    public UserVariableUpdateTransaction(People people, Gateways gateways, UserEventManager eventManager) {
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
        ClientUpdateUserVariableRequestMessage requestMessage = (ClientUpdateUserVariableRequestMessage) registryMessage.getMessage();

        UserVariable variable = requestMessage.createUserVariable();
        // The old variable is read before the update so that variableUpdated receives both the
        // previous and the new value. A null result selects the add path.
        UserVariable oldVariable = user.getVariable(requestMessage.getName());
        boolean successful = false;

        if (oldVariable != null) {
            successful = user.updateVariable(variable);
            if (successful) {
                eventManager.variableUpdated(user, oldVariable, variable);
            }
        } else {
            successful = user.addVariable(variable);
            if (successful) {
                eventManager.variableCreated(user, variable);
            }
        }
        // Either failure, a rejected update or a rejected add, yields the same
        // UserVariableDoesNotExist error, and no event is sent in that case.
        if (successful == false) { // let's return an error
            gateways.processDeliveryRequest(createVariableDoesNotExistErrorResponse(connectedUser, registryMessage.getRequestId()));
        }
    }
    
    /**
     * Builds that error for the requesting user, with the update request type and the incoming
     * request id.
     */
    private DeliveryRequest createVariableDoesNotExistErrorResponse(ConnectedUser user, int requestId) {
        ClientGenericErrorResponseMessage genericResponse = new ClientGenericErrorResponseMessage();
        genericResponse.setRequestMessageType(MessageType.ClientUpdateUserVariableRequest);
        genericResponse.setErrorType(ErrorType.UserVariableDoesNotExist);
        genericResponse.setRequestId(requestId);
        return new DeliveryRequest(genericResponse, user);
    }
}
