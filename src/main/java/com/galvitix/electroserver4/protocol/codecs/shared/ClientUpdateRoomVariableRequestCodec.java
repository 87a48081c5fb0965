/*
 * Converts a room variable update request to and from the wire as zone id, room id and variable
 * name, then a value flag with an optional EsObject, then a lock flag with an optional lock state.
 * Decode reads the same sequence and sets each flag on the message before testing it to decide
 * whether the following value is present.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUpdateRoomVariableRequestCodec implements MessageCodec {

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUpdateRoomVariableRequestMessage requestMessage = (ClientUpdateRoomVariableRequestMessage)message;
		writer.writeInteger(requestMessage.getZoneId(),MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(requestMessage.getRoomId(),MessageConstants.ROOM_ID_LENGTH);
		writer.writePrefixedString(requestMessage.getName(),MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
		writer.writeBoolean(requestMessage.hasValueChanged());
		// For example, a change to the lock alone is written as false, then true and the lock
		// state, with no EsObject in between.
		if (requestMessage.hasValueChanged()){
			EsObjectCodec.encode(writer, requestMessage.getValue());
		}
		writer.writeBoolean(requestMessage.hasLockStatusChanged());
		if (requestMessage.hasLockStatusChanged()){
			writer.writeBoolean(requestMessage.isLocked());
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUpdateRoomVariableRequestMessage message = new ClientUpdateRoomVariableRequestMessage();
		message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
		message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
		message.setName(reader.nextPrefixedString(MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH));
		message.setValueChanged(reader.nextBoolean());
		if (message.hasValueChanged()){
			message.setValue(EsObjectCodec.decode(reader));
		}
		// This flag sits directly after the value, or directly after the value flag when no value
		// was sent.
		message.setLockStatusChanged(reader.nextBoolean());
		if (message.hasLockStatusChanged()){
			message.setLocked(reader.nextBoolean());
		}
		return message;
	}

}
