/*
 * Serialises a request to remove a user from a room. encode writes the zone id, room id, user id,
 * reason and a ban flag, and adds a ban duration only when the flag is true. decode reads the
 * fields in the same order and reads the duration under the same condition.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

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
        writer.writeInteger(request.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(request.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        // The user id goes through writeLong rather than writeInteger, and decode matches it with
        // nextLong; changing either side alone misaligns every later field.
        writer.writeLong(request.getUserId(), MessageConstants.USER_ID_LENGTH);
        writer.writePrefixedString(request.getReason(), MessageConstants.ROOM_EVICTION_REASON_PREFIX_LENGTH);
        writer.writeBoolean(request.isBan());
        // The duration is conditional. With ban false the payload ends at the flag, so decode
        // never calls setDuration and the message keeps whatever duration it was created with.
        if (request.isBan()) {
            writer.writeInteger(request.getDuration(), MessageConstants.ROOM_BAN_DURATION_LENGTH);
        }
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientEvictUserFromRoomRequestMessage message = new ClientEvictUserFromRoomRequestMessage();
        message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        message.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
        message.setReason(reader.nextPrefixedString(MessageConstants.ROOM_EVICTION_REASON_PREFIX_LENGTH));
        message.setBan(reader.nextBoolean());
        if (message.isBan()) {
            message.setDuration(reader.nextInteger(MessageConstants.ROOM_BAN_DURATION_LENGTH));
        }
        return message;
    }

}
