/*
 * Reply carrying one user count, which is 0 until set; no range is checked.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientGetUserCountResponseMessage extends ClientResponseMessage{

    private int count;
    
    public ClientGetUserCountResponseMessage() {
        super(MessageType.ClientGetUserCountResponse);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
}
