package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetRoomsInZoneRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientGetRoomsInZoneRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientGetRoomsInZoneRequestMessage request = (ClientGetRoomsInZoneRequestMessage) message;
        // This is the same zone reference as in the create room request. It is true followed by a
        // 5-wide id, or, when the id is -1, false followed by a name with a 3-wide prefix.
        if (request.getZoneId() != -1) {
            writer.writeBoolean(true);
            writer.writeInteger(request.getZoneId(), 5);
        } else {
            writer.writeBoolean(false);
            writer.writePrefixedString(request.getZoneName(), 3);
        }
    }

    public Message decode(MessageReader reader) {
        ClientGetRoomsInZoneRequestMessage message = new ClientGetRoomsInZoneRequestMessage();
        // The flag is read first to pick which of the two forms follows.
        boolean isId = reader.nextBoolean();
        if (isId) {
            message.setZoneId(reader.nextInteger(5));
        } else {
            message.setZoneName(reader.nextPrefixedString(3));
        }
        return message;
    }
}
