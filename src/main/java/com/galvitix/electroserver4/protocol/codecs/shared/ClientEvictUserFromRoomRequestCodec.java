package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage}.
 *
 */
public class ClientEvictUserFromRoomRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientEvictUserFromRoomRequestMessage request = (ClientEvictUserFromRoomRequestMessage) message;
        writer.writeInteger(request.getZoneId(), 5);
        writer.writeInteger(request.getRoomId(), 5);
        // The user id is a long of width 13, wider than the 5-wide zone and room ids.
        writer.writeLong(request.getUserId(), 13);
        writer.writePrefixedString(request.getReason(), 3);
        writer.writeBoolean(request.isBan());
        // The duration is sent only for a ban. Decode reads the ban flag first and skips the
        // duration when it is false, leaving the message's default in place.
        if (request.isBan()) {
            writer.writeInteger(request.getDuration(), 6);
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientEvictUserFromRoomRequestMessage message = new ClientEvictUserFromRoomRequestMessage();
        message.setZoneId(reader.nextInteger(5));
        message.setRoomId(reader.nextInteger(5));
        message.setUserId(reader.nextLong(13));
        message.setReason(reader.nextPrefixedString(3));
        message.setBan(reader.nextBoolean());
        if (message.isBan()) {
            message.setDuration(reader.nextInteger(6));
        }
        return message;
    }

}
