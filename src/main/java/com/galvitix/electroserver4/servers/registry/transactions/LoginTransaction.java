/*
 * Processes a client login that a gateway has forwarded to the registry and answers the client
 * with a ClientLoginResponseMessage through Gateways. The request must pass two gates in order, a
 * concurrent-user limit and an optional user-name language filter. Failing either sends an error
 * response and returns before People.login is called. Otherwise People.login decides the outcome,
 * and the response carries either the new user's name, id, variables and buddy-list entries or the
 * login error. Every reply is addressed by the gateway id from the internal message and the client
 * id from its single delivery detail.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.LoginResults;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.transactions.Transaction;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This transaction executes when a user sends a login request to an ElectroServer
 * server.  The gateway routes the login message to the registry, which executes
 * this transaction and logs the user into the system.  Once done, this method
 * sends the user a login response message.
 * </p>
 * 
 */
public class LoginTransaction implements Transaction<GatewayConnection> {

    private final static Logger logger =
            LoggerFactory.getLogger(LoginTransaction.class);

    private final People people;
    private final RegistryConfiguration configuration;
    private final LanguageFilterManager languageFilterManager;
    private final Gateways gateways;

    public LoginTransaction(RegistryConfiguration configuration, 
            LanguageFilterManager languageFilterManager, 
            People people, 
            Gateways gateways) {
        this.configuration = configuration;
        this.languageFilterManager = languageFilterManager;
        this.people = people;
        this.gateways = gateways;
    }


    @Override
    public void execute(InternalMessage registryMessage, 
            GatewayConnection connection) {
        if (logger.isInfoEnabled()) {
            logger.info("Registry - LoginTransaction.execute");
        }

        long gatewayId = registryMessage.getGatewayId();

        List<DeliveryDetail> details = 
                registryMessage.getDeliveryDetails();
        // Only checked when assertions are enabled; with an empty list the get(0) below throws
        // instead.
        assert (details.size() == 1) :
                "should have a single delivery detail: " + details;

        final long clientId = details.get(0).getClientId();

        final ClientLoginRequestMessage loginRequest =
                (ClientLoginRequestMessage) registryMessage.getMessage();

        final String userName = loginRequest.getUserName();
        final String password = loginRequest.getPassword();
        final EsObjectRO esObject = loginRequest.getEsObject();
        final Map<String, EsObject> userVariables = loginRequest.getUserVariables();
        final Protocol clientProtocol = loginRequest.getProtocol();
        final int hashId = loginRequest.getHashId();

        final ClientLoginResponseMessage response =
                new ClientLoginResponseMessage();

        // Check if maximum number of connections has been reached
        if (people.getUserCount() >= configuration.getMaxConcurrentUsers()) {
            // With a limit of 100 and 100 users already present, 100 >= 100 rejects the newcomer,
            // so the user count never grows past the limit through this path. Rejections carry
            // request id 0 rather than the request's own id.
            response.setRequestId(0);
            response.setError(ErrorType.MaximumClientConnectionsReached);
            response.setSuccessful(false);

            // Message number 0 is used because there is no logged-in user whose
            // nextOutboundMessageNumber could supply one.
            DeliveryDetail detail = new DeliveryDetail(clientId, 0);
            gateways.sendMessageToClient(gatewayId, detail, response);

            return;
        }

        LanguageFilterWrapper filterWrapper = 
                languageFilterManager.getDefaultFilter(
                    LanguageFilterEntityType.UserNames);
        // When no default user-name filter is configured, the name is not checked at all.
        if (filterWrapper != null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Performing language check on user name " + userName);
            }
            LanguageFilter languageFilter = filterWrapper.getFilter();
            // A rejected name ends the transaction with LanguageFilterCheckFailed before
            // People.login is called.
            if (languageFilter.isStringValid(userName) == false) {
                response.setRequestId(0);
                response.setError(ErrorType.LanguageFilterCheckFailed);
                response.setSuccessful(false);

                DeliveryDetail detail = new DeliveryDetail(clientId, 0);
                gateways.sendMessageToClient(gatewayId, detail, response);

                return;
            }
        }

        // People.login decides success; its LoginResults supplies the user, variables, buddy
        // entries, EsObject and error used below.
        final LoginResults loginResults =
                people.login(gatewayId, clientId,
                        userName, password,
                        esObject, userVariables,
                        clientProtocol, hashId);

        // Unlike the early rejections, this response echoes the internal message's request id, and
        // the EsObject from LoginResults is set whether or not the login succeeded.
        response.setRequestId(registryMessage.getRequestId());
        response.setSuccessful(loginResults.isSuccess());
        response.setEsObject(loginResults.getEsObject());

        DeliveryDetail detail;
        if (loginResults.isSuccess()) {
            response.setUserName(loginResults.getUser().getUserName());
            response.setUserId(loginResults.getUser().getUserId());

            // The response gets a copy of the map, not the map itself
            final Map<String, EsObjectRO> variables = new HashMap<>();
            // Entries are copied one by one because Java generics are invariant: a Map<String,
            // EsObject> cannot be passed where a Map<String, EsObjectRO> is expected, though each
            // EsObject value can be put into one.
            for (Map.Entry<String, EsObject> entry : loginResults.getUserVariables().entrySet()) {
                variables.put(entry.getKey(), entry.getValue());
            }
            response.setUserVariables(variables);

            // The response gets a copy of the map, not the map itself
            final Map<String, EsObjectRO> entries = new HashMap<>();
            for (Map.Entry<String, EsObject> entry : loginResults.getBuddyListEntries().entrySet()) {
                entries.put(entry.getKey(), entry.getValue());
            }
            response.setBuddyListEntries(entries);

            // Drawing the next outbound number from the new user places this response in that
            // user's message sequence; failed logins have no user and use 0.
            detail = new DeliveryDetail(clientId, 
                    loginResults.getUser().nextOutboundMessageNumber());
        } else {
            response.setError(loginResults.getError());
            detail = new DeliveryDetail(clientId, 0);
        }

        gateways.sendMessageToClient(gatewayId, detail, response);
    }
}
