/*
 * Handles a zone-list request with no fields: nothing is written, nothing is read, and decode
 * returns a new empty request.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetZonesRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientGetZonesRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    /**
     * This is left empty because the request carries no data; decode correspondingly reads
     * nothing.
     */
    @Override
    public void encode(MessageWriter writer, Message message) {
    }

    @Override
    public Message decode(MessageReader reader) {
        return new ClientGetZonesRequestMessage();
    }
}
