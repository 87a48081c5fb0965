/*
 * Handles a private message request from a logged-in user. The text is first checked against the
 * default language filter for private messages. If it passes, a ClientPrivateMessageEvent is built
 * with the sender's id, name, text and EsObject, and handed to the DeliveryManager for every
 * recipient that could be found. Recipients come from two lists in the request, user ids and user
 * names, and each is resolved through People. SinglePersonTransaction resolves the sender before
 * this execute runs, so the user here is not null.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.MultiUserDelivery;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.managers.DeliveryManager;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.messages.client.event.ClientPrivateMessageEvent;
import com.galvitix.electroserver4.messages.client.request.ClientSendPrivateRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendPrivateMessageTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(SendPrivateMessageTransaction.class);
    private final LanguageFilterManager languageFilterManager;
    private final People people;
    private final Gateways gateways;
    private final DeliveryManager deliveryManager;

    public SendPrivateMessageTransaction(People people, LanguageFilterManager languageFilterManager, Gateways gateways,
            DeliveryManager deliveryManager) {
        super(people);
        this.languageFilterManager = languageFilterManager;
        this.people = people;
        this.gateways = gateways;
        this.deliveryManager = deliveryManager;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {

        ClientSendPrivateRequestMessage message = (ClientSendPrivateRequestMessage) registryMessage.getMessage();

        if (logger.isDebugEnabled()) {
            logger.debug("User is {} with client id {}", (user == null ? "null" : "not null"),
                    registryMessage.getDeliveryDetails().get(0));
        }
        // When no default filter is configured for PrivateMessages, the wrapper is null and the
        // text goes through unchecked.
        LanguageFilterWrapper filterWrapper = languageFilterManager.getDefaultFilter(LanguageFilterEntityType.PrivateMessages);

        if (filterWrapper != null) {
            LanguageFilter languageFilter = filterWrapper.getFilter();
            // A rejected message is answered only to the sender, with a LanguageFilterCheckFailed
            // error carrying the original request id and the private message request type. The
            // return means no event is built and nobody else receives anything.
            if (!languageFilter.isStringValid(message.getMessage())) {
                ClientGenericErrorResponseMessage errorMessage = new ClientGenericErrorResponseMessage();
                errorMessage.setErrorType(ErrorType.LanguageFilterCheckFailed);
                errorMessage.setRequestId(registryMessage.getRequestId());
                errorMessage.setRequestMessageType(MessageType.ClientPrivateMessageRequest);
                gateways.sendMessageToUser(errorMessage, user);
                return;
            }
        }

        ClientPrivateMessageEvent event = new ClientPrivateMessageEvent();
        event.setMessage(message.getMessage());
        event.setUserId(user.getUserId());
        event.setUserName(user.getUserName());
        event.setEsObject(message.getEsObject());

        // Recipients resolved from ids and from names go into one list with no duplicate check, so
        // a user named both ways is added twice. Ids or names that match nobody are skipped
        // silently, and if none match, an empty list is still passed to deliver.
        List<User> users = new ArrayList<User>();

        for (long initialId : message.getUsers()) {
            User u = people.getUserById(initialId);
            if (null != u) {
                users.add(u);
            }
        }

        for (String userName : message.getUserNames()) {
            User tempUser = people.getUserByUserName(userName);
            if (tempUser != null) {
                users.add(tempUser);
            }
        }
        deliveryManager.deliver(new MultiUserDelivery(users, event));
    }
}
