package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientLeaveRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for a leave-room request: zone id then room id, each written with width 5.
 */
public class ClientLeaveRoomRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    /**
     * Decode reads the fields in this same order and width, so reordering either side throws the
     * stream out of step.
     */
    public void encode(MessageWriter writer, Message message) {
        ClientLeaveRoomRequestMessage request = (ClientLeaveRoomRequestMessage) message;
        writer.writeInteger(request.getZoneId(), 5);
        writer.writeInteger(request.getRoomId(), 5);
    }

    public Message decode(MessageReader reader) {
        ClientLeaveRoomRequestMessage request = new ClientLeaveRoomRequestMessage();
        int zoneId = reader.nextInteger(5);
        request.setZoneId(zoneId);
        int roomId = reader.nextInteger(5);
        request.setRoomId(roomId);
        return request;
    }
}
