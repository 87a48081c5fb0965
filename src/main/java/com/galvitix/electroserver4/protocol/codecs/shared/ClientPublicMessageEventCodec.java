package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for a public room message: zone, room and user ids, an optional user name, the text and an
 * optional EsObject.
 */
public class ClientPublicMessageEventCodec implements MessageCodec {

    /**
     * Twice the 1024 default used by the other codecs here.
     */
    public int getDefaultMessageSize() {
        return 2048;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientPublicMessageEvent event = (ClientPublicMessageEvent) message;
        writer.writeInteger(event.getZoneId(), 5);
        writer.writeInteger(event.getRoomId(), 5);
        writer.writeLong(event.getUserId(), 13);
        writer.writeBoolean(event.isUserNameIncluded());
        // The user name is sent only when the event marks it as included, and decode reads it only
        // when that flag comes back true.
        if (event.isUserNameIncluded()) {
            writer.writePrefixedString(event.getUserName(), 2);
        }
        // The text length prefix has width 4, while the name prefix has width 2.
        writer.writePrefixedString(event.getMessage(), 4);
        EsObjectRO esObject = event.getEsObject();
        if (esObject == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, esObject);
        }
    }

    public Message decode(MessageReader reader) {
        ClientPublicMessageEvent event = new ClientPublicMessageEvent();
        event.setZoneId(reader.nextInteger(5));
        event.setRoomId(reader.nextInteger(5));
        event.setUserId(reader.nextLong(13));
        event.setUserNameIncluded(reader.nextBoolean());
        if (event.isUserNameIncluded()) {
            event.setUserName(reader.nextPrefixedString(2));
        }
        event.setMessage(reader.nextPrefixedString(4));
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            EsObject esObject = EsObjectCodec.decode(reader);
            event.setEsObject(esObject);
        }
        return event;
    }
}
