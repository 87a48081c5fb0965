/*
 * Carries a private message: the sender's id and name, the text, and an EsObjectRO payload. The
 * type passed to the constructor is PrivateMessageEvent, without the Client prefix the class name
 * has.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * A private message delivered to its recipients, naming the sender.
 */
public class ClientPrivateMessageEvent extends ClientEventMessage {

    private long userId;
    private String userName;
    private String message;
    /**
     * Null until setEsObject is called; only a read-only view of the payload is held.
     */
    private EsObjectRO esObject;

    public ClientPrivateMessageEvent() {
        super(MessageType.PrivateMessageEvent);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
