/*
 * Encodes a join-room request as the zone id, the room id, an optional password behind a presence
 * flag, and six subscription booleans in a fixed order. Decode reads the same sequence into locals
 * and only then builds and fills the message. A null password travels as a single false and comes
 * back as the empty string rather than null.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientJoinRoomRequestCodec implements MessageCodec {

    @Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
    public void encode(MessageWriter writer, Message message) {
        // The getters are gathered into locals first and written below in the same order decode
        // reads them back.
        ClientJoinRoomRequestMessage request = (ClientJoinRoomRequestMessage) message;
        int zoneId = request.getZoneId();
        int roomId = request.getRoomId();
        String password = request.getPassword();
        boolean isReceivingRoomListUpdates = request.isReceivingRoomListUpdates();
        boolean isReceivingRoomAttributeUpdates = request.isReceivingRoomAttributeUpdates();
        boolean isReceivingUserListUpdates = request.isReceivingUserListUpdates();
        boolean isReceivingRoomVariableUpdates = request.isReceivingRoomVariableUpdates();
        boolean isReceivingUserVariableUpdates = request.isReceivingUserVariableUpdates();
        
        boolean isReceivingVideo = request.isReceivingVideoEvents();
        
        writer.writeInteger(zoneId, MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(roomId, MessageConstants.ROOM_ID_LENGTH);
        // Only a non-null password is written, preceded by true; for null, the lone false tells
        // decode to skip the string read.
        if (password != null) {
            writer.writeBoolean(true);
            writer.writePrefixedString(password, MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH);
        } else {
            writer.writeBoolean(false);
        }
        // These six flags follow the password in this exact order: room list, room attribute, user
        // list, room variable, user variable, then video. Decode reads them back by position, so
        // reordering one side swaps settings.
        writer.writeBoolean(isReceivingRoomListUpdates);
        writer.writeBoolean(isReceivingRoomAttributeUpdates);
        writer.writeBoolean(isReceivingUserListUpdates);
        writer.writeBoolean(isReceivingRoomVariableUpdates);
        writer.writeBoolean(isReceivingUserVariableUpdates);
        writer.writeBoolean(isReceivingVideo);
        
    }

    @Override
    public Message decode(MessageReader reader) {
        int zoneId = -1;
        int roomId = -1;
        // The password remains this empty string whenever the flag read below is false.
        String password = "";
        boolean receivingRoomListUpdates = true;
        boolean receivingRoomAttributeUpdates = true;
        boolean receivingUserListUpdates = true;
        boolean receivingRoomVariableUpdates = true;
        boolean receivingUserVariableUpdates = true;
        boolean receivingVideo = false;
        zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
        roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
        // The password flag and any string after it must be consumed before the six subscription
        // flags; otherwise the flag would be read as the first of them.
        if (reader.nextBoolean()) {
            password = reader.nextPrefixedString(MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH);
        }
        receivingRoomListUpdates = reader.nextBoolean();
        receivingRoomAttributeUpdates = reader.nextBoolean();
        receivingUserListUpdates = reader.nextBoolean();
        receivingRoomVariableUpdates = reader.nextBoolean();
        receivingUserVariableUpdates = reader.nextBoolean();
        
        receivingVideo = reader.nextBoolean();
        
        ClientJoinRoomRequestMessage message = new ClientJoinRoomRequestMessage();
        message.setZoneId(zoneId);
        message.setRoomId(roomId);
        message.setPassword(password);
        message.setReceivingRoomListUpdates(receivingRoomListUpdates);
        message.setReceivingRoomAttributeUpdates(receivingRoomAttributeUpdates);
        message.setReceivingUserListUpdates(receivingUserListUpdates);
        message.setReceivingRoomVariableUpdates(receivingRoomVariableUpdates);
        message.setReceivingUserVariableUpdates(receivingUserVariableUpdates);
        message.setReceivingVideoEvents(receivingVideo);
        return message;
    }
}
