/*
 * Encodes a buddy status change as the update action's indicator, the user id, the user name and
 * an optional EsObject behind a presence flag. Decode reads those fields in the same order and
 * turns the indicator back into the update action through findEnumById.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent.BuddyStatusUpdateUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientBuddyStatusUpdateEventCodec implements MessageCodec {

    public ClientBuddyStatusUpdateEventCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientBuddyStatusUpdateEvent event = (ClientBuddyStatusUpdateEvent) message;
        // The action travels as its numeric indicator rather than by name, so decode depends on
        // findEnumById mapping the same indicator back to the same constant.
        messageWriter.writeShort(event.getUpdateType().getIndicator(), MessageConstants.UPDATE_ACTION_LENGTH);
        messageWriter.writeLong(event.getUserId(), MessageConstants.USER_ID_LENGTH);
        messageWriter.writePrefixedString(event.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
        EsObject eso = event.getEsObject();
        // A missing EsObject is sent as a single false flag and stays unset on decode.
        if (eso == null) {
            messageWriter.writeBoolean(false);
        } else {
            messageWriter.writeBoolean(true);
            EsObjectCodec.encode(messageWriter, eso);
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientBuddyStatusUpdateEvent event = new ClientBuddyStatusUpdateEvent();
        short indicator = messageReader.nextShort(MessageConstants.UPDATE_ACTION_LENGTH);
        BuddyStatusUpdateUpdateAction type = BuddyStatusUpdateUpdateAction.findEnumById(indicator);
        event.setUpdateType(type);
        long userId = messageReader.nextLong(MessageConstants.USER_ID_LENGTH);
        event.setUserId(userId);
        String name = messageReader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH);
        event.setUserName(name);
        // The presence flag is always read, and the EsObject only when it is true, mirroring
        // encode.
        boolean hasEsObject = messageReader.nextBoolean();
        if (hasEsObject) {
            EsObject value = EsObjectCodec.decode(messageReader);
            event.setEsObject(value);
        }
        return event;
    }

}
