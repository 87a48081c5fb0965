package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for variables of a user. The list of variable names starts empty and is never null.
 */
public class ClientGetUserVariablesRequestMessage extends ClientRequestMessage {

    private String userName;

    public ClientGetUserVariablesRequestMessage() {
        super(MessageType.ClientGetUserVariablesRequest);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private final List<String> userVariableNames = new ArrayList<String>();

    public List<String> getUserVariableNames() {
        return userVariableNames;
    }

    public void addVariableName(String variableName) {
        userVariableNames.add(variableName);
    }
}
