/*
 * Converts a log-out request to and from one or two booleans: the drop-all-connections flag, then
 * the drop-connection flag only when the first one is false.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientLogOutRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientLogOutRequestCodec implements MessageCodec {

    public void encode(MessageWriter writer, Message message) {
        ClientLogOutRequestMessage request = (ClientLogOutRequestMessage) message;
        writer.writeBoolean(request.dropAllConnections());
        // When all connections are dropped, the single-connection flag adds nothing and is left
        // out. decode mirrors this, so both sides must apply the same condition or every later
        // read shifts.
        if (!request.dropAllConnections()) {
            writer.writeBoolean(request.dropConnection());
        }
    }

    public Message decode(MessageReader reader) {
        ClientLogOutRequestMessage request = new ClientLogOutRequestMessage();
        request.setDropAllConnections(reader.nextBoolean());
        if (!request.dropAllConnections()) {
            // Example: booleans (false, true) give dropAllConnections false and dropConnection
            // true. A leading true stops after one boolean, and this codec never sets
            // dropConnection.
            request.setDropConnection(reader.nextBoolean());
        }
        return request;
    }
    public int getDefaultMessageSize() {
        return 1024;
    }
}
