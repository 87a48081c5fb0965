/*
 * Carries a client request to remove one buddy, identified by name; the name stays null until
 * setBuddyName is called.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientRemoveBuddyRequestMessage extends ClientRequestMessage{
    
    private String buddyName;
    
    public ClientRemoveBuddyRequestMessage() {
        super(MessageType.ClientRemoveBuddyRequest);
    }

    public String getBuddyName() {
        return buddyName;
    }

    public void setBuddyName(String buddyName) {
        this.buddyName = buddyName;
    }
    
}
