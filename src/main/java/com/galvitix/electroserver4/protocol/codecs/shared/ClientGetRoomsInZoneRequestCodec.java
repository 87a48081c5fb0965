/*
 * Serialises a request for the rooms in a zone, where the zone is given either by id or by name. A
 * leading boolean chooses which, and decode reads that flag to know which field follows.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetRoomsInZoneRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientGetRoomsInZoneRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientGetRoomsInZoneRequestMessage request = (ClientGetRoomsInZoneRequestMessage) message;
        // Any zone id other than -1 is sent as true plus the id, while -1 sends false plus the
        // zone name. This is the same rule the room-creation codec uses; for example, id 0 is sent
        // as an id, not a name.
        if (request.getZoneId() != -1) {
            writer.writeBoolean(true);
            writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        } else {
            writer.writeBoolean(false);
            writer.writePrefixedString(request.getZoneName(), MessageConstants.ZONE_NAME_PREFIX_LENGTH);
        }
    }

    public Message decode(MessageReader reader) {
        ClientGetRoomsInZoneRequestMessage message = new ClientGetRoomsInZoneRequestMessage();
        boolean isId = reader.nextBoolean();
        if (isId) {
            message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        } else {
            message.setZoneName(reader.nextPrefixedString(MessageConstants.ZONE_NAME_PREFIX_LENGTH));
        }
        return message;
    }
}
