/*
 * Carries a private chat message addressed to users by numeric id, by name, or both, plus an
 * optional read-only EsObject payload. The constructor sets both recipient arrays to empty arrays,
 * so readers find arrays rather than null unless a setter is given null. validate checks only the
 * header.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientSendPrivateRequestMessage extends ClientRequestMessage {
    
    private String message;
    private long[] users;
    private String[] userNames;
    
    private EsObjectRO esObject;
    
    public ClientSendPrivateRequestMessage() {
        super(MessageType.ClientPrivateMessageRequest);
        // Empty arrays, not null, so the loop in toString works even if no recipients are ever
        // set.
        setUsers(new long[0]);
        setUserNames(new String[]{});
    }

    @Override
    public void validate() {
        validateHeader();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long[] getUsers() {
        return users;
    }

    public void setUsers(long[] users) {
        // The array is stored as given, with no copy, so the caller's later changes to it show
        // through here.
        this.users = users;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Only the numeric ids are listed and the names are left out; ids 5 and 9 print as
        // "[5][9]", and no ids print as nothing.
        for (long user : users) {
            builder.append("[");
            builder.append(user);
            builder.append("]");
        }
        return "PrivateMessage -id:" + getMessageNumber() +
                " -users:" + builder.toString() +
                " -message:" + getMessage();
    }

    public String[] getUserNames() {
        return userNames;
    }

    public void setUserNames(String[] userNames) {
        this.userNames = userNames;
    }

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }
    
    
    
}
