/*
 * Converts a registry connection request to and from its wire form: the gateway name as a string
 * followed by the gateway id as a long. decode reads the two fields in the same order encode
 * writes them.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class RegistryConnectionRequestCodec implements MessageCodec {

    public void encode(MessageWriter writer, Message message) {
        InternalRegistryConnectionRequestMessage request = (InternalRegistryConnectionRequestMessage) message;
        writer.writeString(request.getGatewayName());
        // Both fields use the overloads without an explicit length, so decode must likewise use
        // nextString and nextLong without lengths to stay aligned.
        writer.writeLong(request.getGatewayId());
    }

    public int getDefaultMessageSize() {
        return 128;
    }

    public Message decode(MessageReader reader) {
        InternalRegistryConnectionRequestMessage message = new InternalRegistryConnectionRequestMessage();
        message.setGatewayName(reader.nextString());
        message.setGatewayId(reader.nextLong());
        return message;
    }
}
