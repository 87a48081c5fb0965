package com.galvitix.electroserver4;

import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientSendPublicRequestMessage;

/**
 * Room steps shared by the job tests: create a room by zone and room name, join it by its ids,
 * speak in it.
 */
public final class Rooms {

    private Rooms() {
    }

    public static ClientCreateRoomRequestMessage request(String zoneName, String roomName) {
        ClientCreateRoomRequestMessage request = new ClientCreateRoomRequestMessage();
        request.setZoneName(zoneName);
        request.setRoomName(roomName);
        return request;
    }

    /**
     * Sends the create request and waits for the creator's join event.
     */
    public static ClientJoinRoomEvent create(TestClient client, ClientCreateRoomRequestMessage request) throws InterruptedException {
        client.send(request);
        return client.expect(ClientJoinRoomEvent.class);
    }

    public static ClientJoinRoomRequestMessage joinRequest(int zoneId, int roomId, String password) {
        ClientJoinRoomRequestMessage request = new ClientJoinRoomRequestMessage();
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setPassword(password);
        return request;
    }

    public static ClientJoinRoomRequestMessage joinRequest(ClientJoinRoomEvent room) {
        return joinRequest(room.getZoneId(), room.getRoomId(), null);
    }

    /**
     * Sends the join request and waits for the join event.
     */
    public static ClientJoinRoomEvent join(TestClient client, int zoneId, int roomId) throws InterruptedException {
        client.send(joinRequest(zoneId, roomId, null));
        return client.expect(ClientJoinRoomEvent.class);
    }

    public static ClientJoinRoomEvent join(TestClient client, ClientJoinRoomEvent room) throws InterruptedException {
        return join(client, room.getZoneId(), room.getRoomId());
    }

    /**
     * A public message to the room.
     */
    public static ClientSendPublicRequestMessage say(ClientJoinRoomEvent room, String text) {
        ClientSendPublicRequestMessage message = new ClientSendPublicRequestMessage();
        message.setZoneId(room.getZoneId());
        message.setRoomId(room.getRoomId());
        message.setMessage(text);
        return message;
    }
}
