package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Base of the requests that update or delete a variable of the sending user. A delete leaves the
 * value null.
 */
public abstract class ClientUserVariableRequestMessage extends ClientRequestMessage {

    private String name;
    private EsObject value;

    protected ClientUserVariableRequestMessage(MessageType messageType) {
        super(messageType);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EsObject getValue() {
        return value;
    }

    public void setValue(EsObject value) {
        this.value = value;
    }

    /**
     * A new variable holding this request's name and value.
     */
    public UserVariable createUserVariable() {
        return new UserVariable(name, value);
    }
}
