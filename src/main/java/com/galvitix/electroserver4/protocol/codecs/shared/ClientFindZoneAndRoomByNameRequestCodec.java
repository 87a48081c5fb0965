/*
 * Serialises a lookup request carrying a zone name and a room name. encode writes them as two
 * prefixed strings, zone first, and decode reads them back in the same order into a new message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientFindZoneAndRoomByNameRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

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
        // Neither name has a presence flag, so both are always written and always read.
        writer.writePrefixedString(request.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        writer.writePrefixedString(request.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
    }

    @Override
    public Message decode(MessageReader reader) {
        // decode sets only the two names on the newly created request.
        ClientFindZoneAndRoomByNameRequestMessage request = new ClientFindZoneAndRoomByNameRequestMessage();

        request.setZoneName(reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH));
        request.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));

        return request;
    }
}
