package com.galvitix.electroserver4;

import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;

/**
 * Room steps shared by the job tests: create a room by zone and room name, join it by its ids.
 */
final class Rooms {

    private Rooms() {
    }

    static ClientCreateRoomRequestMessage request(String zoneName, String roomName) {
        ClientCreateRoomRequestMessage request = new ClientCreateRoomRequestMessage();
        request.setZoneName(zoneName);
        request.setRoomName(roomName);
        return request;
    }

    /**
     * Sends the create request and waits for the creator's join event.
     */
    static ClientJoinRoomEvent create(TestClient client, ClientCreateRoomRequestMessage request) throws InterruptedException {
        client.send(request);
        return client.expect(ClientJoinRoomEvent.class);
    }

    static ClientJoinRoomRequestMessage joinRequest(ClientJoinRoomEvent room) {
        ClientJoinRoomRequestMessage request = new ClientJoinRoomRequestMessage();
        request.setZoneId(room.getZoneId());
        request.setRoomId(room.getRoomId());
        return request;
    }

    static ClientJoinRoomEvent join(TestClient client, ClientJoinRoomEvent room) throws InterruptedException {
        client.send(joinRequest(room));
        return client.expect(ClientJoinRoomEvent.class);
    }
}
