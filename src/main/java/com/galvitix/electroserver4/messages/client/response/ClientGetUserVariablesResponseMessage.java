/*
 * Reply listing one user's variables as a map from name to EsObject. The map is final, created
 * empty, and returned directly, so callers see the live map and can change it.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ClientGetUserVariablesResponseMessage extends ClientResponseMessage {

    private String userName;
    private final Map<String, EsObject> userVariables = new HashMap<String, EsObject>();

    public ClientGetUserVariablesResponseMessage() {
        super(MessageType.ClientGetUserVariablesResponse);
    }

    public Map<String, EsObject> getUserVariables() {
        return userVariables;
    }

    public void addVariable(String name, EsObject variable) {
        // A repeated name replaces the earlier value, and HashMap keeps no insertion order.
        userVariables.put(name, variable);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
