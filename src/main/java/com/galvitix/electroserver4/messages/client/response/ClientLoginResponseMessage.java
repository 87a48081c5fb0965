/*
 * Holds the answer to a client login as a mutable bean of type ClientLoginResponse. It carries a
 * success flag, an error type, an optional EsObjectRO payload, the user's id and name, and two
 * maps of EsObjectRO values keyed by name. Callers fill it through setters and read it back
 * through getters, and nothing in it is computed or checked.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.Collections;
import java.util.Map;

public class ClientLoginResponseMessage extends ClientResponseMessage {
    /**
     * -1 is the value read back until setUserId is called.
     */
    private long userId = -1L;
    private String userName;
    private boolean successful;
    private EsObjectRO esObject;
    private ErrorType error;
    /**
     * Both maps start as the immutable empty map, so the getters return an empty map rather than
     * null unless null is set, and putting into the default throws UnsupportedOperationException.
     */
    private Map<String, EsObjectRO> userVariables = Collections.emptyMap();
    private Map<String, EsObjectRO> buddyListEntries = Collections.emptyMap();

    public ClientLoginResponseMessage() {
        super(MessageType.ClientLoginResponse);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Map<String, EsObjectRO> getUserVariables() {
        return userVariables;
    }

    public void setUserVariables(Map<String, EsObjectRO> userVariables) {
        // Stored by reference, so later changes the caller makes to the map show through here.
        this.userVariables = userVariables;
    }

    public Map<String, EsObjectRO> getBuddyListEntries() {
        return buddyListEntries;
    }

    public void setBuddyListEntries(Map<String, EsObjectRO> buddyListEntries) {
        this.buddyListEntries = buddyListEntries;
    }

    
}
