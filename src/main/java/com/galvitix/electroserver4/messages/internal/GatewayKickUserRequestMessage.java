/*
 * Mutable GatewayKickUserRequest message naming a client by id, with an error type and an optional
 * EsObjectRO, all filled through setters.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.protocol.MessageType;

public class GatewayKickUserRequestMessage extends ClientMessage {
    /**
     * Reads as 0 until setClientId is called, and nothing here rejects that value.
     */
    private long clientId;
    private ErrorType error;
    private EsObjectRO esObject;

    public GatewayKickUserRequestMessage() {
        super(MessageType.GatewayKickUserRequest);
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }

    
}
