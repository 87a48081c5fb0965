package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.entities.ValidateLoginResults;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in client's answer to an additional login (see {@link AdditionalLoginTransaction}).
 * The client waiting under that user and secret gets its login response: on approval it joins the
 * user, otherwise it is refused. An answer that matches no waiting client, as after the wait timed
 * out, is dropped.
 */
public class ValidateAdditionalLoginTransaction implements Transaction<GatewayConnection> {

    private final People people;
    private final Gateways gateways;

    public ValidateAdditionalLoginTransaction(People people, Gateways gateways) {
        this.people = people;
        this.gateways = gateways;
    }

    public void execute(InternalMessage registryMessage, GatewayConnection connection) {
        ClientValidateAdditionalLoginResponseMessage answer = (ClientValidateAdditionalLoginResponseMessage) registryMessage.getMessage();
        long approvingClientId = registryMessage.getDeliveryDetails().get(0).getClientId();
        ValidateLoginResults results = people.validateAdditionalLogin(approvingClientId, answer.getSecret(), answer.isApproved());
        RegistryClient waitingClient = results.getRegistryClient();
        if (waitingClient == null) {
            return;
        }
        // The original request id is not kept, so the response carries 0.
        ClientLoginResponseMessage response = new ClientLoginResponseMessage();
        response.setSuccessful(results.isSuccess());
        DeliveryDetail detail;
        if (results.isSuccess()) {
            ConnectedUser user = people.getConnectedUserById(waitingClient.getClientId());
            response.setUserName(user.getUserName());
            response.setUserId(user.getUserId());
            Map<String, EsObjectRO> variables = new HashMap<String, EsObjectRO>();
            for (UserVariable variable : user.getUser().getUserVariables()) {
                variables.put(variable.getName(), variable.getValue());
            }
            response.setUserVariables(variables);
            // Numbered in the user's sequence, which the new client shares from now on.
            detail = new DeliveryDetail(waitingClient.getClientId(), user.nextOutboundMessageNumber());
        } else {
            response.setError(results.getError());
            detail = new DeliveryDetail(waitingClient.getClientId(), 0);
        }
        gateways.sendMessageToClient(waitingClient.getGatewayId(), detail, response);
    }
}
