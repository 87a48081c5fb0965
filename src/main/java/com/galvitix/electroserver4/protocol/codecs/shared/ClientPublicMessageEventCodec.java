/*
 * Converts public message events to and from the wire: the zone id, the room id, the sender user
 * id, an optional user name behind an inclusion flag, the message text, and an optional EsObject
 * behind a presence flag. decode reads the fields in exactly the order encode writes them. Its
 * default size of 2048 is twice that of the other codecs here.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientPublicMessageEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 2048;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientPublicMessageEvent event = (ClientPublicMessageEvent) message;
        writer.writeInteger(event.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(event.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
        writer.writeLong(event.getUserId(), MessageConstants.USER_ID_LENGTH);
        // The flag comes from the event rather than from a null check on the name, so a name is
        // written only when isUserNameIncluded returns true.
        writer.writeBoolean(event.isUserNameIncluded());
        if (event.isUserNameIncluded()) {
            writer.writePrefixedString(event.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
        }
        // The message text uses PUBLIC_MESSAGE_PREFIX_LENGTH for its length prefix, which is
        // separate from the private-message prefix.
        writer.writePrefixedString(event.getMessage(), MessageConstants.PUBLIC_MESSAGE_PREFIX_LENGTH);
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
        event.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        event.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        event.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
        // The flag is stored before it is tested, so the decoded event reports whether a name came
        // with it.
        event.setUserNameIncluded(reader.nextBoolean());
        if (event.isUserNameIncluded()) {
            event.setUserName(reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH));
        }
        event.setMessage(reader.nextPrefixedString(MessageConstants.PUBLIC_MESSAGE_PREFIX_LENGTH));
        // A false flag leaves the EsObject unset rather than creating an empty one.
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            EsObject esObject = EsObjectCodec.decode(reader);
            event.setEsObject(esObject);
        }
        return event;
    }
}
