/*
 * Event with no fields beyond the inherited header; the idle session is signalled by its message
 * type alone.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientSessionIdleEvent extends ClientEventMessage {

    public ClientSessionIdleEvent() {
        super(MessageType.ClientSessionIdleEvent);
    }
    
}
