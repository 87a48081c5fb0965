/*
 * Handles a login in which a new client claims an existing account by user name and a shared
 * secret. Unknown names are refused, and so are clients whose id already maps to a user. Otherwise
 * the client is parked as a waiting RegistryClient, and a validation request carrying the secret
 * is delivered to the account's user. Replies to the new client go through Gateways, addressed by
 * gateway id and client id, because the client has no user session yet.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.entities.SingleUserDelivery;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.managers.DeliveryManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdditionalLoginTransaction implements Transaction<GatewayConnection> {

    private static final Logger logger = LoggerFactory.getLogger(AdditionalLoginTransaction.class);
    private final People people;
    private final Gateways gateways;
    private final DeliveryManager deliveryManager;

    public AdditionalLoginTransaction(People people, Gateways gateways, DeliveryManager deliveryManager) {
        this.people = people;
        this.gateways = gateways;
        this.deliveryManager = deliveryManager;
    }

    @Override
    public void execute(InternalMessage registryMessage, GatewayConnection connection) {
        if (logger.isInfoEnabled()) {
            logger.info("Registry - AdditionalLoginTransaction.execute");
        }
        long gatewayId = registryMessage.getGatewayId();
        List<DeliveryDetail> details = registryMessage.getDeliveryDetails();
        // The client id comes from the single delivery detail. The assert documents that exactly
        // one is expected, and it is checked only when assertions are enabled.
        assert details.size() == 1 : "should have a single delivery detail: " + details;
        long clientId = details.get(0).getClientId();

        ClientLoginRequestMessage loginRequest = (ClientLoginRequestMessage) registryMessage.getMessage();
        String userName = loginRequest.getUserName();
        String secret = loginRequest.getSharedSecret();

        User user = people.getUserByUserName(userName);

        // An unknown user name gets AccessDenied, the same reply as a refused waiting-client
        // registration, so the client cannot tell the two cases apart.
        if (null == user) {
            deny(registryMessage, gatewayId, clientId);
            return;
        }

        /*
         * See if this user is already logged in. If so, inform the client.
         */
        if (null != people.getUserById(clientId)) {
            /*
             * Since the user is already logged in, announce that fact.
             */
            ClientLoginResponseMessage response = new ClientLoginResponseMessage();
            response.setRequestId(registryMessage.getRequestId());
            // This branch is keyed on the connecting client's id, not on the account, and it
            // answers UserAlreadyLoggedIn rather than AccessDenied.
            response.setSuccessful(false);
            response.setError(ErrorType.UserAlreadyLoggedIn);
            gateways.sendMessageToClient(gatewayId, new DeliveryDetail(clientId, 0),
                    response);
            return;
        }

        // The ConnectedUser wraps the existing account's User, so the waiting client is tied to
        // that account. The protocol from the request is kept with it.
        RegistryClient waitingClient = new RegistryClient(gatewayId, clientId, new ConnectedUser(user, gateways),
                loginRequest.getProtocol());

        // addWaitingClient decides whether the client may wait for validation. On false, nothing
        // is sent to the account and the client is denied.
        if (people.addWaitingClient(user, secret, waitingClient)) {
            /*
             * Send request for client from this user to verify the secret.
             */
            ClientValidateAdditionalLoginRequestMessage request = new ClientValidateAdditionalLoginRequestMessage();
            request.setSecret(secret);
            deliveryManager.deliver(new SingleUserDelivery(user, request));
        } else {
            deny(registryMessage, gatewayId, clientId);
        }
    }

    /**
     * Builds the AccessDenied login response tagged with the original request id. It sends the
     * response straight to the client through the gateway, since the client has no ConnectedUser
     * to address.
     */
    private void deny(InternalMessage registryMessage, long gatewayId, long clientId) {
        /*
         * Reject the login request.
         */
        ClientLoginResponseMessage response = new ClientLoginResponseMessage();
        response.setRequestId(registryMessage.getRequestId());
        response.setSuccessful(false);
        response.setError(ErrorType.AccessDenied);
        gateways.sendMessageToClient(gatewayId, new DeliveryDetail(clientId, 0), response);
    }
}
