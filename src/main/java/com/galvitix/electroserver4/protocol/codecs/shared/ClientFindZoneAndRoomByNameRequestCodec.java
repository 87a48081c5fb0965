package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientFindZoneAndRoomByNameRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientFindZoneAndRoomByNameRequestMessage}.
 *
 */
public class ClientFindZoneAndRoomByNameRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientFindZoneAndRoomByNameRequestMessage request = (ClientFindZoneAndRoomByNameRequestMessage) message;
        // Both names use a 3-wide prefix. Decode reads the zone name before the room name, so this
        // order is fixed.
        writer.writePrefixedString(request.getZoneName(), 3);
        writer.writePrefixedString(request.getRoomName(), 3);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientFindZoneAndRoomByNameRequestMessage request = new ClientFindZoneAndRoomByNameRequestMessage();

        request.setZoneName(reader.nextPrefixedString(3));
        request.setRoomName(reader.nextPrefixedString(3));

        return request;
    }
}
