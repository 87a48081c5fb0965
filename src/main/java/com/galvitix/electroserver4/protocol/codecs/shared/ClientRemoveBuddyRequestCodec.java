/*
 * Converts a remove-buddy request to and from a single prefixed string, the buddy name.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveBuddyRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientRemoveBuddyRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientRemoveBuddyRequestMessage request = (ClientRemoveBuddyRequestMessage) message;
        // The prefix width is the literal 2, the same width the login response uses for buddy
        // names. decode must read with the same width.
        writer.writePrefixedString(request.getBuddyName(), 2);
    }

    public Message decode(MessageReader reader) {
        ClientRemoveBuddyRequestMessage request = new ClientRemoveBuddyRequestMessage();
        request.setBuddyName(reader.nextPrefixedString(2));
        return request;
    }
}
