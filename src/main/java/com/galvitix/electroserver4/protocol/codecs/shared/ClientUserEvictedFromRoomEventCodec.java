package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientUserEvictedFromRoomEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for eviction events. The reason string is always present, with a width 3 prefix.
 */
public class ClientUserEvictedFromRoomEventCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUserEvictedFromRoomEvent outEvent = (ClientUserEvictedFromRoomEvent)message;
		writer.writeInteger(outEvent.getZoneId(), 5);
		writer.writeInteger(outEvent.getRoomId(), 5);
		writer.writeLong(outEvent.getUserId(), 13);
		writer.writePrefixedString(outEvent.getReason(), 3);
		writer.writeBoolean(outEvent.isBan());
		// Duration is sent only for bans. For a plain eviction, decode leaves the duration unset.
		if (outEvent.isBan()){
			writer.writeInteger(outEvent.getDuration(), 6);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUserEvictedFromRoomEvent message = new ClientUserEvictedFromRoomEvent();
		message.setZoneId(reader.nextInteger(5));
		message.setRoomId(reader.nextInteger(5));
		message.setUserId(reader.nextLong(13));
		message.setReason(reader.nextPrefixedString(3));
		message.setBan(reader.nextBoolean());
		if (message.isBan()){
			message.setDuration(reader.nextInteger(6));
		}
		return message;
	}

}
