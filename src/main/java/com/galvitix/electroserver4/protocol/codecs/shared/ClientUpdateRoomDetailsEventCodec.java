/*
 * Converts a room details update event to and from the wire. After zone and room ids, each detail
 * is sent as an updated flag, followed by the new value only when that flag is true. The order is
 * room name, capacity, description, password and hidden. Decode mirrors this order exactly,
 * storing each flag on the event and testing it before reading a value.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientUpdateRoomDetailsEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUpdateRoomDetailsEventCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUpdateRoomDetailsEvent details = (ClientUpdateRoomDetailsEvent)message;
		writer.writeInteger(details.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(details.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
		// For example, if only the capacity changed, the stream after the ids is false, true, the
		// capacity, false, false, false.
		writer.writeBoolean(details.isRoomNameUpdated());
		if (details.isRoomNameUpdated()){
			writer.writePrefixedString(details.getRoomName(), MessageConstants.ROOM_NAME_PREFIX_LENGTH);
		}
		writer.writeBoolean(details.isCapacityUpdated());
		if (details.isCapacityUpdated()){
			writer.writeInteger(details.getCapacity(), MessageConstants.ROOM_CAPACITY_LENGTH);
		}
		writer.writeBoolean(details.isDescriptionUpdated());
		if (details.isDescriptionUpdated()){
			writer.writePrefixedString(details.getDescription(), MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
		}
		// Only the password flag is sent; no password value follows it in either method.
		writer.writeBoolean(details.isPasswordUpdated());
		writer.writeBoolean(details.isHiddenUpdated());
		if (details.isHiddenUpdated()){
			writer.writeBoolean(details.isHidden());
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUpdateRoomDetailsEvent details = new ClientUpdateRoomDetailsEvent();
		details.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
		details.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
		details.setRoomNameUpdated(reader.nextBoolean());
		if (details.isRoomNameUpdated()){
			details.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
		}
		details.setCapacityUpdated(reader.nextBoolean());
		if (details.isCapacityUpdated()){
			details.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
		}
		details.setDescriptionUpdated(reader.nextBoolean());
		if (details.isDescriptionUpdated()){
			details.setDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH));
		}
		// Nothing follows this flag, so the hidden flag is the next value read.
		details.setPasswordUpdated(reader.nextBoolean());
		details.setHiddenUpdated(reader.nextBoolean());
		if (details.isHiddenUpdated()){
			details.setHidden(reader.nextBoolean());
		}
		return details;
	}

}
