package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Both fields start null. Nothing in this class checks them before the request is used.
 */
public class ClientAddBuddyRequestMessage extends ClientRequestMessage {

    private String buddyName;
    private EsObject esObject;

    public ClientAddBuddyRequestMessage() {
        super(MessageType.ClientAddBuddyRequest);
    }

    /**
     * @return the buddyName
     */
    public String getBuddyName() {
        return buddyName;
    }

    /**
     * @param buddyName the buddyName to set
     */
    public void setBuddyName(String buddyName) {
        this.buddyName = buddyName;
    }

    /**
     * @return the esObject
     */
    public EsObject getEsObject() {
        return esObject;
    }

    /**
     * @param esObject the esObject to set
     */
    public void setEsObject(EsObject esObject) {
        this.esObject = esObject;
    }
}
