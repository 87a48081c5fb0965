package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveRoomOperatorRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for removing a room operator from a room.
 */
public class ClientRemoveRoomOperatorRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientRemoveRoomOperatorRequestMessage request = (ClientRemoveRoomOperatorRequestMessage) message;
        writer.writeInteger(request.getZoneId(), 5);
        writer.writeInteger(request.getRoomId(), 5);
        writer.writeLong(request.getUserId(), 13);
    }

    public Message decode(MessageReader reader) {
        ClientRemoveRoomOperatorRequestMessage request = new ClientRemoveRoomOperatorRequestMessage();
        // All three fields are read before any setter runs. The read order of zone, room, then
        // user must match encode, since the fields are written back to back with no tags.
        int zoneId = reader.nextInteger(5);
        int roomId = reader.nextInteger(5);
        long userId = reader.nextLong(13);
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setUserId(userId);
        return request;
    }
}
