/*
 * Base for transactions that act for one connected client. The final execute reads the single
 * delivery detail and looks the client id up in People. It calls the subclass's execute only with
 * a non-null ConnectedUser, and otherwise drops the message with a warning and sends nothing back.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.transactions.Transaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SinglePersonTransaction implements Transaction<GatewayConnection> {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    protected final People people;

    public SinglePersonTransaction(People people) {
        this.people = people;
    }

    public final void execute(InternalMessage registryMessage, GatewayConnection connection) {
        List<DeliveryDetail> details = registryMessage.getDeliveryDetails();
        // The assertion only runs when assertions are enabled. Otherwise extra details are ignored
        // and only the first is used, while an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        assert (details.size() == 1) : "should have a single delivery detail: " + details;
        long id = details.get(0).getClientId();
        ConnectedUser user = people.getConnectedUserById(id);
        if (null == user) {
            logger.warn("discarding message for unknown client id {} : {}", id, registryMessage);
        } else {
            execute(registryMessage, user);
        }
    }

    protected abstract void execute(InternalMessage registryMessage, ConnectedUser user);
}
