/*
 * Replies to the asking user with the room manager's zone list, tagged with the internal
 * envelope's request id. Nothing in the request message is read, so every caller gets the same
 * list as it stands at that moment.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.response.ClientGetZonesResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetZonesTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(GetZonesTransaction.class);
    private final RoomManager roomManager;
    private final Gateways gateways;

    public GetZonesTransaction(People people, RoomManager roomManager, Gateways gateways) {
        super(people);
        this.roomManager = roomManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing GetZones Transaction");
        }
        // The list is fetched once, at the time of the request, and handed straight to the
        // response constructor.
        ClientGetZonesResponseMessage m = new ClientGetZonesResponseMessage(registryMessage.getRequestId(), roomManager.getZoneList());
        gateways.sendMessageToUser(m, user);
    }
}
