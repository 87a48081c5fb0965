/*
 * Converts private message events to and from the wire: the sender user id, the user name, the
 * message text, and an optional EsObject behind a presence flag. Unlike the public-message codec,
 * it carries no zone or room ids and always sends the user name. decode reads the fields in the
 * same order encode writes them.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientPrivateMessageEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientPrivateMessageEventCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientPrivateMessageEvent event = (ClientPrivateMessageEvent) message;
        // The user id, name and text are written unconditionally, each with its width or prefix
        // length from MessageConstants.
        writer.writeLong(event.getUserId(), MessageConstants.USER_ID_LENGTH);
        writer.writePrefixedString(event.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
        writer.writePrefixedString(event.getMessage(), MessageConstants.PRIVATE_MESSAGE_PREFIX_LENGTH);
        EsObjectRO esObject = event.getEsObject();
        if (esObject == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, esObject);
        }
    }

    public Message decode(MessageReader reader) {
        ClientPrivateMessageEvent event = new ClientPrivateMessageEvent();
        event.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
        event.setUserName(reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH));
        event.setMessage(reader.nextPrefixedString(MessageConstants.PRIVATE_MESSAGE_PREFIX_LENGTH));
        // A false flag leaves the event's EsObject unset, so a null EsObject comes back unset
        // rather than as an empty object.
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            EsObject esObject = EsObjectCodec.decode(reader);
            event.setEsObject(esObject);
        }
        return event;
    }
}
