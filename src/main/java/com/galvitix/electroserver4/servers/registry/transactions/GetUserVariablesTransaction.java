/*
 * Sends the asking user the variables of another user, who is looked up by user name. An unknown
 * name produces a generic InvalidUserName error that carries the request's message type and id.
 * Otherwise the reply holds the named user's variables, limited to the requested names, or all of
 * them when no names were requested.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserVariablesRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserVariablesResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.Collection;

public class GetUserVariablesTransaction extends SinglePersonTransaction {

    private final People people;
    private final Gateways gateways;

    public GetUserVariablesTransaction(People people, Gateways gateways) {
        super(people);
        this.people = people;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientGetUserVariablesRequestMessage message = (ClientGetUserVariablesRequestMessage) registryMessage.getMessage();
        ClientGetUserVariablesResponseMessage response = new ClientGetUserVariablesResponseMessage();
        // Here the request id comes from the client message rather than from the internal
        // envelope.
        response.setRequestId(message.getRequestId());
        User namedUser = people.getUserByUserName(message.getUserName());
        // A name that no logged-in user holds gets an error instead of the variables.
        if (null == namedUser) {
            ClientGenericErrorResponseMessage error = new ClientGenericErrorResponseMessage();
            error.setErrorType(ErrorType.InvalidUserName);
            error.setRequestMessageType(message.getMessageType());
            error.setRequestId(message.getRequestId());
            gateways.sendMessageToUser(error, user);
            return;
        }
        // The reply echoes the user name as the client sent it.
        response.setUserName(message.getUserName());
        // An empty name collection means every variable; otherwise only variables whose names are
        // listed are added, so listed names the user lacks are left out without an error. E.g. a
        // user with variables a, b and c: a request for {b, z} returns only b, and a request for
        // {} returns a, b and c.
        Collection<String> variables = message.getUserVariableNames();
        Collection<UserVariable> userVariables = namedUser.getUserVariables();
        for (UserVariable var : userVariables) {
            if (!variables.isEmpty()) {
                if (variables.contains(var.getName())) {
                    response.addVariable(var.getName(), var.getValue());
                }
            } else {
                response.addVariable(var.getName(), var.getValue());
            }
        }
        gateways.sendMessageToUser(response, user);
    }
}
