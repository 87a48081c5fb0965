/*
 * Serialises a request to create a room variable. encode writes the zone id, room id, variable
 * name, the value object through EsObjectCodec, and then the locked and persistent flags. decode
 * reads the same six fields back in the same order into a new message.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

/**
 * Encodes and decodes a {@link
 * com.galvitix.electroserver4.messages.client.request.ClientCreateRoomVariableRequestMessage}.
 *
 */
public class ClientCreateRoomVariableRequestCodec implements MessageCodec {

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientCreateRoomVariableRequestMessage requestMessage = (ClientCreateRoomVariableRequestMessage) message;
        writer.writeInteger(requestMessage.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(requestMessage.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        writer.writePrefixedString(requestMessage.getName(), MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
        // The value has no presence flag in front of it, so decode always calls
        // EsObjectCodec.decode at this point, and encode must always have a value to write.
        EsObjectCodec.encode(writer, requestMessage.getValue());
        // The two flags come after the value, so decode must finish reading the whole value object
        // before it reaches them.
        writer.writeBoolean(requestMessage.isLocked());
        writer.writeBoolean(requestMessage.isPersistent());
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientCreateRoomVariableRequestMessage message = new ClientCreateRoomVariableRequestMessage();
        message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        message.setName(reader.nextPrefixedString(MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH));
        message.setValue(EsObjectCodec.decode(reader));
        message.setLocked(reader.nextBoolean());
        message.setPersistent(reader.nextBoolean());
        return message;
    }
}
