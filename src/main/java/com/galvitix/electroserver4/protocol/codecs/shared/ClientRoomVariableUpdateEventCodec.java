/*
 * Converts a room variable update event to and from the wire, with encode and decode walking the
 * same field order. Every action carries zone id, room id, action indicator and variable name.
 * Every action except VariableDeleted then adds a value flag with an optional EsObject and a lock
 * flag with an optional lock state. VariableCreated alone adds a final persistent flag.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent.RoomVariableUpdateAction;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientRoomVariableUpdateEventCodec implements MessageCodec {

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientRoomVariableUpdateEvent eventMessage = (ClientRoomVariableUpdateEvent)message;
		writer.writeInteger(eventMessage.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(eventMessage.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
		writer.writeShort(eventMessage.getUpdateAction().getIndicator(), MessageConstants.UPDATE_ACTION_LENGTH);
		writer.writePrefixedString(eventMessage.getName(), MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH);
		// A deletion ends after the name. For example, a created variable whose value changed but
		// whose lock did not is written as true, the value, false, then the persistent flag.
		if (eventMessage.getUpdateAction()!=RoomVariableUpdateAction.VariableDeleted){
			writer.writeBoolean(eventMessage.isValueChanged());
			if (eventMessage.isValueChanged()){
				EsObjectCodec.encode(writer, eventMessage.getValue());
			}
			writer.writeBoolean(eventMessage.isLockStatusChanged());
			if (eventMessage.isLockStatusChanged()){
				writer.writeBoolean(eventMessage.isLocked());
			}
			// Persistence is sent only on creation, so decode must test the same action to stay
			// aligned with the stream.
			if (eventMessage.getUpdateAction() == RoomVariableUpdateAction.VariableCreated) {
				writer.writeBoolean(eventMessage.isPersistent());
			}
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientRoomVariableUpdateEvent eventMessage = new ClientRoomVariableUpdateEvent();
		eventMessage.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
		eventMessage.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
		eventMessage.setUpdateAction(RoomVariableUpdateAction.findEnumById(reader.nextShort(MessageConstants.UPDATE_ACTION_LENGTH)));
		eventMessage.setName(reader.nextPrefixedString(MessageConstants.ROOM_VARIABLE_NAME_PREFIX_LENGTH));
		// The action read from the stream must already be set here, because it decides whether
		// anything follows the name.
		if (eventMessage.getUpdateAction()!=RoomVariableUpdateAction.VariableDeleted){
			eventMessage.setValueChanged(reader.nextBoolean());
			if (eventMessage.isValueChanged()){
				eventMessage.setValue(EsObjectCodec.decode(reader));
			}
			eventMessage.setLockStatusChanged(reader.nextBoolean());
			if (eventMessage.isLockStatusChanged()){
				eventMessage.setLocked(reader.nextBoolean());
			}
			if (eventMessage.getUpdateAction() == RoomVariableUpdateAction.VariableCreated) {
				eventMessage.setPersistent(reader.nextBoolean());
			}
		}
		return eventMessage;
	}
}
