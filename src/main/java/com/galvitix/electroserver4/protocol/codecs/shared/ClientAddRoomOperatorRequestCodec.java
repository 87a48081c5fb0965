package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientAddRoomOperatorRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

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
        // Order is zone id, room id, then user id. The widths 5, 5 and 13 must match those given
        // to the reader in decode, or every later field shifts.
        messageWriter.writeInteger(request.getZoneId(), 5);
        messageWriter.writeInteger(request.getRoomId(), 5);
        messageWriter.writeLong(request.getUserId(), 13);
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientAddRoomOperatorRequestMessage request = new ClientAddRoomOperatorRequestMessage();
        int zoneId = messageReader.nextInteger(5);
        int roomId = messageReader.nextInteger(5);
        long userId = messageReader.nextLong(13);
        request.setZoneId(zoneId);
        request.setRoomId(roomId);
        request.setUserId(userId);
        return request;
    }
}
