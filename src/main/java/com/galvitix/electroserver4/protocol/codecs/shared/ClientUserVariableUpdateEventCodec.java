/*
 * Converts a user variable update event to and from the wire as user id, action indicator and
 * variable name, followed by the variable's EsObject value for every action except
 * VariableDeleted. Decode reads the action before the name, so it already knows whether a value
 * follows, then rebuilds the variable from the name and that value.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent.UserVariableUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUserVariableUpdateEventCodec implements MessageCodec {

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUserVariableUpdateEvent outEvent = (ClientUserVariableUpdateEvent)message;
		writer.writeLong(outEvent.getUserId(), MessageConstants.USER_ID_LENGTH);
		writer.writeShort(outEvent.getUpdateAction().getIndicator(), MessageConstants.UPDATE_ACTION_LENGTH);
		// The name comes from the event's variable, so getVariable must return a variable even for
		// a deletion.
		writer.writePrefixedString(outEvent.getVariable().getName(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
		if (outEvent.getUpdateAction()!=UserVariableUpdateAction.VariableDeleted){
			EsObjectCodec.encode(writer, outEvent.getVariable().getValue());
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUserVariableUpdateEvent message = new ClientUserVariableUpdateEvent();
		message.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
		message.setUpdateAction(UserVariableUpdateAction.findEnumById(reader.nextShort(MessageConstants.UPDATE_ACTION_LENGTH)));
		String name = reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
		// A deletion carries the name alone, so its variable has no value.
		EsObject value = null;
		// This is the same action check as in encode, which keeps the two methods reading and
		// writing the same fields.
		if (message.getUpdateAction()!=UserVariableUpdateAction.VariableDeleted){
			value = EsObjectCodec.decode(reader);
		}
		message.setVariable(new UserVariable(name, value));
		return message;
	}

}
