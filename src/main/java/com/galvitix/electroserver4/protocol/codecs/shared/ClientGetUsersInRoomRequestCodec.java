/*
 * Encodes a request for the users in a room as a zone id followed by a room id, and decode reads
 * the two back in that order into a new request message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetUsersInRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientGetUsersInRoomRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        // A message of any other type makes this cast throw ClassCastException.
        ClientGetUsersInRoomRequestMessage request = (ClientGetUsersInRoomRequestMessage) message;
        // The zone id must stay ahead of the room id here and in decode, because the reader has no
        // field tags and relies only on position.
        writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetUsersInRoomRequestMessage message = new ClientGetUsersInRoomRequestMessage();
        int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        message.setZoneId(zoneId);

        int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        message.setRoomId(roomId);
        return message;
    }

}
