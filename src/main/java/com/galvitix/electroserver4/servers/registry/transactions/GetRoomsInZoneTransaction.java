/*
 * Answers a client's request for the rooms of one zone, chosen either by name or by id, and sends
 * the collection back to the asking user. A zone id of -1 means the lookup uses the message's zone
 * name; any other id is used directly. The response echoes the request id, zone id and zone name
 * as received, so the client can match it to its request.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientGetRoomsInZoneRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetRoomsInZoneResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.Collection;
import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetRoomsInZoneTransaction extends SinglePersonTransaction {

    private static final Logger logger = LoggerFactory.getLogger(GetRoomsInZoneTransaction.class);
    private final RoomManager roomManager;
    private final Gateways gateways;

    public GetRoomsInZoneTransaction(People people, RoomManager roomManager, Gateways gateways) {
        super(people);
        this.roomManager = roomManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        if (logger.isDebugEnabled()) {
            logger.debug("Executing GetRoomsInZone Transaction");
        }
        ClientGetRoomsInZoneRequestMessage message = (ClientGetRoomsInZoneRequestMessage) registryMessage.getMessage();
        Collection<Room> rooms;
        // -1 marks a lookup by name; e.g. id -1 with name "x" looks up "x", while id 3 looks up
        // zone 3 and the name is only echoed back.
        if (message.getZoneId() == -1) {
            rooms = roomManager.getRoomsByZoneName(message.getZoneName());
        } else {
            rooms = roomManager.getRoomsByZoneId(message.getZoneId());
            // An unknown zone id gives null; like an unknown name, it is answered with no rooms.
            if (rooms == null) {
                rooms = Collections.<Room>emptyList();
            }
        }
        // For a lookup by name the echoed zone id stays -1; the zone's real id is not filled in
        // here.
        ClientGetRoomsInZoneResponseMessage m = new ClientGetRoomsInZoneResponseMessage(registryMessage.getRequestId(), message.getZoneId(), message.getZoneName(), rooms);
        gateways.sendMessageToUser(m, user);
    }
}
