/*
 * Carries a request to make a user a room operator as three identifiers, zone id, room id and user
 * id, each written with a fixed width from MessageConstants. Decode reads them back in that exact
 * order into a new request, so both methods must change together.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientAddRoomOperatorRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientAddRoomOperatorRequestCodec implements MessageCodec {

    public ClientAddRoomOperatorRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientAddRoomOperatorRequestMessage request = (ClientAddRoomOperatorRequestMessage) message;
        messageWriter.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        messageWriter.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        // The user id is written as a long, unlike the two int ids, and decode must read it with
        // nextLong at the same width.
        messageWriter.writeLong(request.getUserId(), MessageConstants.USER_ID_LENGTH);
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientAddRoomOperatorRequestMessage request = new ClientAddRoomOperatorRequestMessage();
        int zoneId = messageReader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        int roomId = messageReader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        // All three values are read before any setter runs; the order of reads, not of setters, is
        // what must match encode.
        long userId = messageReader.nextLong(MessageConstants.USER_ID_LENGTH);
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setUserId(userId);
        return request;
    }
}
