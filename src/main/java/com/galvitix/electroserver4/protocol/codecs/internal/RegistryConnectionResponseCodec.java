/*
 * Converts a registry connection response to and from its wire form, which carries only the
 * gateway connection id as a long written without an explicit length. decode passes the id it
 * reads straight to the message constructor.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class RegistryConnectionResponseCodec implements MessageCodec {

    public void encode(MessageWriter writer, Message message) {
        InternalRegistryConnectionResponseMessage response = (InternalRegistryConnectionResponseMessage) message;
        // This must stay in step with the no-argument nextLong used by decode.
        writer.writeLong(response.getGatewayConnectionId());
    }

    public int getDefaultMessageSize() {
        return 128;
    }

    public Message decode(MessageReader reader) {

        return new InternalRegistryConnectionResponseMessage(reader.nextLong());
    }
}
