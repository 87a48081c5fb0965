/*
 * Converts a remove-room-operator request to and from three fixed-width fields: the zone id, the
 * room id, then the user id as a long.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveRoomOperatorRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientRemoveRoomOperatorRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientRemoveRoomOperatorRequestMessage request = (ClientRemoveRoomOperatorRequestMessage) message;
        writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        // The user id is written as a long of USER_ID_LENGTH, unlike the integer zone and room
        // ids.
        writer.writeLong(request.getUserId(), MessageConstants.USER_ID_LENGTH);
    }

    public Message decode(MessageReader reader) {
        ClientRemoveRoomOperatorRequestMessage request = new ClientRemoveRoomOperatorRequestMessage();
        // All three values are read before any setter runs. Only the read order has to match
        // encode; the order of the setters does not matter.
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        long userId = reader.nextLong(MessageConstants.USER_ID_LENGTH);
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setUserId(userId);
        return request;
    }
}
