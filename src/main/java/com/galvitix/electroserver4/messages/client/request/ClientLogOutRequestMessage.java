/*
 * Carries a client log-out request with two flags: dropConnection, true by default, and
 * dropAllConnections, false by default. Validation covers only the inherited header, and toString
 * shows just the message number, not the flags.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientLogOutRequestMessage extends ClientRequestMessage {

    private boolean dropConnection = true;
    private boolean dropAllConnections = false;
    
    public ClientLogOutRequestMessage() {
        super(MessageType.ClientLogOutRequest);
    }

    @Override
    public void validate() {
        validateHeader();
    }

    @Override
    public String toString() {
        return "LogOutMessage -id:" + getMessageNumber();
    }

    /**
     * Named without "is" or "get"; it returns the flag stored by setDropConnection.
     */
    public boolean dropConnection() {
        return dropConnection;
    }

    public void setDropConnection(boolean dropConnection) {
        this.dropConnection = dropConnection;
    }

    public boolean dropAllConnections() {
        return dropAllConnections;
    }

    public void setDropAllConnections(boolean dropAllConnections) {
        this.dropAllConnections = dropAllConnections;
    }
   
}
