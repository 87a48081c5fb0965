package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent.UserVariableUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for user variable update events. The action indicator follows the user id and decides
 * whether a value follows the name.
 */
public class ClientUserVariableUpdateEventCodec implements MessageCodec {

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUserVariableUpdateEvent outEvent = (ClientUserVariableUpdateEvent)message;
		writer.writeLong(outEvent.getUserId(), 13);
		writer.writeShort(outEvent.getUpdateAction().getIndicator(), 1);
		writer.writePrefixedString(outEvent.getVariable().getName(), 2);
		// A deleted variable sends only its name, with no EsObject.
		if (outEvent.getUpdateAction()!=UserVariableUpdateAction.VariableDeleted){
			EsObjectCodec.encode(writer, outEvent.getVariable().getValue());
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUserVariableUpdateEvent message = new ClientUserVariableUpdateEvent();
		message.setUserId(reader.nextLong(13));
		message.setUpdateAction(UserVariableUpdateAction.findEnumById(reader.nextShort(1)));
		String name = reader.nextPrefixedString(2);
		// A deletion carries the name alone, so its variable has no value.
		EsObject value = null;
		if (message.getUpdateAction()!=UserVariableUpdateAction.VariableDeleted){
			value = EsObjectCodec.decode(reader);
		}
		message.setVariable(new UserVariable(name, value));
		return message;
	}

}
