/*
 * Converts a leave-room request to and from its wire form: a zone id followed by a room id, each
 * written as an integer whose width comes from MessageConstants. decode reads the two integers
 * back in the same order encode writes them, because the reader hands out values in sequence.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientLeaveRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientLeaveRoomRequestCodec implements MessageCodec {

    /**
     * Reports the default size for this message type, although the payload is only two fixed-width
     * integers.
     */
    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        // The cast throws ClassCastException for any other message type, so this codec must be
        // paired only with leave-room requests.
        ClientLeaveRoomRequestMessage request = (ClientLeaveRoomRequestMessage) message;
        writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
    }

    public Message decode(MessageReader reader) {
        ClientLeaveRoomRequestMessage request = new ClientLeaveRoomRequestMessage();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        request.setZoneId(zoneId);
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        request.setRoomId(roomId);
        return request;
    }
}
