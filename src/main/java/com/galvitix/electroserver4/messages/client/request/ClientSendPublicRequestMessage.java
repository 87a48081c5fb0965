/*
 * Data holder for a chat message to a room. The zone id and room id locate the room, the text goes
 * in message, and an optional read-only EsObject rides along. Nothing is checked, and unset fields
 * stay 0 or null.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * A public message to the users of a room, with an optional EsObject.
 */
public class ClientSendPublicRequestMessage extends ClientRequestMessage {

    private int zoneId;
    private int roomId;
    private String message;
    private EsObjectRO esObject;

    public ClientSendPublicRequestMessage() {
        // The type is ClientPublicMessageRequest, although the class says SendPublic.
        // InternalProtocolHandler pairs this type with ClientSendPublicMessageCodec.
        super(MessageType.ClientPublicMessageRequest);
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }
}
