/*
 * Converts a room eviction event to and from the wire as zone id, room id, user id, a prefixed
 * reason text and a ban flag, followed by the ban duration only when that flag is true. Decode
 * reads the same order.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientUserEvictedFromRoomEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUserEvictedFromRoomEventCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUserEvictedFromRoomEvent outEvent = (ClientUserEvictedFromRoomEvent)message;
		writer.writeInteger(outEvent.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(outEvent.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
		writer.writeLong(outEvent.getUserId(), MessageConstants.USER_ID_LENGTH);
		writer.writePrefixedString(outEvent.getReason(), MessageConstants.ROOM_EVICTION_REASON_PREFIX_LENGTH);
		// A plain eviction ends at a false flag. Decode stores the flag and reads a duration only
		// when it is set, so it sets no duration otherwise.
		writer.writeBoolean(outEvent.isBan());
		if (outEvent.isBan()){
			writer.writeInteger(outEvent.getDuration(), MessageConstants.ROOM_BAN_DURATION_LENGTH);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUserEvictedFromRoomEvent message = new ClientUserEvictedFromRoomEvent();
		message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
		message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
		message.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
		message.setReason(reader.nextPrefixedString(MessageConstants.ROOM_EVICTION_REASON_PREFIX_LENGTH));
		message.setBan(reader.nextBoolean());
		if (message.isBan()){
			message.setDuration(reader.nextInteger(MessageConstants.ROOM_BAN_DURATION_LENGTH));
		}
		return message;
	}

}
