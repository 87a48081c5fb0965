/*
 * Converts a client-disconnected notice to and from its wire form, which holds one client id
 * written as a fixed-length long. decode must read the same field with the same length constant
 * that encode writes, so a change to one method needs the same change to the other.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalClientDisconnectedMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientDisconnectedCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalClientDisconnectedMessage request = (InternalClientDisconnectedMessage) message;
        writer.writeLong(request.getClientId(), MessageConstants.DEFAULT_LONG_LENGTH);
    }

    public Message decode(MessageReader reader) {
        final long clientID = reader.nextLong(MessageConstants.DEFAULT_LONG_LENGTH);
        return new InternalClientDisconnectedMessage(clientID);
    }
    
}
