/*
 * Handles the client's idle-session response, which has no body. Decode returns a new event
 * without reading, and encode writes nothing.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientSessionIdleEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientSessionIdleResponseCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    /**
     * Writes no body bytes, matching decode, which reads none.
     */
    public void encode(MessageWriter writer, Message genericMessage) {
    }

    public Message decode(MessageReader reader) {
        return new ClientSessionIdleEvent();
    }
}
