/*
 * Encodes a leave-room event as just a zone id followed by a room id, and decode reads them back
 * in that order into a new event.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveRoomEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientLeaveRoomEventCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // Any other message type makes this cast throw ClassCastException.
        ClientLeaveRoomEvent event = (ClientLeaveRoomEvent) message;
        // The zone id precedes the room id on both sides because the reader relies on position
        // alone, so any extra field must be added to encode and decode together.
        writer.writeInteger(event.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(event.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientLeaveRoomEvent event = new ClientLeaveRoomEvent();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        event.setZoneId(zoneId);
        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        event.setRoomId(roomId);

        return event;
    }
}
