/*
 * Answers a client's request to find zones and rooms by name with zone/room id pairs, which go
 * back to the asking user. For each zone id that the room manager matches to the zone name, the
 * room manager looks up that zone's rooms by the room name. The reply carries the request id from
 * the internal envelope so the client can match it to its request. execute receives the asking
 * user from the SinglePersonTransaction base, and the reply goes out through Gateways as a
 * DeliveryRequest.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.client.request.ClientFindZoneAndRoomByNameRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientFindZoneAndRoomByNameResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.ArrayList;
import java.util.List;

public class FindZoneAndRoomByNameTransaction extends SinglePersonTransaction {

    private final RoomManager manager;
    private final Gateways gateways;

    public FindZoneAndRoomByNameTransaction(People people, RoomManager manager, final Gateways gateways) {
        super(people);
        this.manager = manager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        ClientFindZoneAndRoomByNameRequestMessage message = (ClientFindZoneAndRoomByNameRequestMessage) registryMessage.getMessage();
        String zoneName = message.getZoneName();
        String roomName = message.getRoomName();
        // Each entry is a two-element array {zoneId, roomId}; e.g. zone 5 holding rooms 4 and 7
        // under the room name and zone 9 holding none give {5,4}, {5,7}, {9,-1}.
        List<int[]> results = new ArrayList<int[]>();
        // When no zone id comes back, the loop adds nothing and the reply carries an empty list.
        List<Integer> zones = manager.getZonesByName(zoneName);
        for (Integer zone : zones) {
            List<Integer> rooms = manager.getZone(zone).getRoomIdsByName(roomName);
            if (rooms.size() > 0) {
                for (Integer room : rooms) {
                    results.add(new int[]{zone, room});
                }
            } else {
                // zone matched but no room with that name: room id -1
                results.add(new int[]{zone, -1});
            }
        }

        ClientFindZoneAndRoomByNameResponseMessage response = new ClientFindZoneAndRoomByNameResponseMessage();
        response.setRoomAndZoneList(results);
        // The request id comes from the internal envelope, not from the client message.
        response.setRequestId(registryMessage.getRequestId());
        gateways.processDeliveryRequest(new DeliveryRequest(response, user));
    }
}
