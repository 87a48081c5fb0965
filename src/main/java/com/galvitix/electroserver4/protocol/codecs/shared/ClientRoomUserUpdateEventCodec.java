/*
 * Converts a room user update event to and from the wire. Encode writes zone id, room id, action
 * indicator and user id in a fixed order, then a tail chosen by the action, and decode reads the
 * same fields in the same order, so a change to one method must be mirrored in the other. AddUser
 * carries the user name, a counted list of user variables (each a prefixed name plus an EsObject),
 * a video flag and, only when that flag is set, the stream name. SendingVideoStream carries only
 * the stream name, and any other action ends after the user id.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.Collection;

public class ClientRoomUserUpdateEventCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 2048;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientRoomUserUpdateEvent outEvent = (ClientRoomUserUpdateEvent)message;
		ClientRoomUserUpdateEvent.RoomUserUpdateAction action = outEvent.getAction();
		writer.writeInteger(outEvent.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(outEvent.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
		// The action travels as its indicator number and decode maps it back with findEnumById, so
		// indicator values must match on both sides.
		writer.writeShort(action.getIndicator(), MessageConstants.UPDATE_ACTION_LENGTH);
		writer.writeLong(outEvent.getUserId(), MessageConstants.USER_ID_LENGTH);
		if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.AddUser){
			writer.writePrefixedString(outEvent.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
			Collection<UserVariable> variables = outEvent.getUserVariables();
			// The count comes first so decode knows how many name/value pairs to read; an empty
			// collection writes only a zero count. For example, two variables give count 2, then
			// name1, value1, name2, value2.
			writer.writeInteger(variables.size(), MessageConstants.USER_VARIABLE_COUNT_LENGTH);
			for (UserVariable userVariable : variables){
				writer.writePrefixedString(userVariable.getName(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
				EsObjectCodec.encode(writer, userVariable.getValue());
			}
			// The stream name follows only when this flag is true, so decode must read the flag
			// before deciding whether a name is present.
			writer.writeBoolean(outEvent.isSendingVideo());
			if (outEvent.isSendingVideo()){
				writer.writePrefixedString(outEvent.getVideoStreamName(), MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH);
			}
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.SendingVideoStream){
			// This action sends no video flag; the stream name always follows, and decode sets
			// sending video to true on its own.
			writer.writePrefixedString(outEvent.getVideoStreamName(), MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientRoomUserUpdateEvent event = new ClientRoomUserUpdateEvent();
		int zoneId = reader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
		event.setZoneId(zoneId);
		int roomId = reader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
		event.setRoomId(roomId);
		short actionId = reader.nextShort(MessageConstants.UPDATE_ACTION_LENGTH);
		// The action decides which tail follows the user id, so it is resolved before anything
		// past the user id is read.
		ClientRoomUserUpdateEvent.RoomUserUpdateAction action = ClientRoomUserUpdateEvent.RoomUserUpdateAction.findEnumById(actionId);
		event.setAction(action);
		long userId = reader.nextLong(MessageConstants.USER_ID_LENGTH);
		event.setUserId(userId);
		if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.AddUser){
			String userName = reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH);
			event.setUserName(userName);
			//read collection
			int count = reader.nextInteger(MessageConstants.USER_VARIABLE_COUNT_LENGTH);
			// Pairs are appended as they are read, so the list keeps the order in which encode
			// wrote the variables.
			Collection<UserVariable> pairs = new ArrayList<UserVariable>();
			for (int i=0;i<count;i++){
				String name = reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
				EsObject value = EsObjectCodec.decode(reader);
				pairs.add(new UserVariable(name,value));
			}
			event.setUserVariables(pairs);
			event.setSendingVideo(reader.nextBoolean());
			if (event.isSendingVideo()){
				event.setVideoStreamName(reader.nextPrefixedString(MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH));
			}
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.SendingVideoStream){
			// No flag travels for this action, so decode sets sending video to true itself,
			// matching the name that encode always writes.
			event.setSendingVideo(true);
			event.setVideoStreamName(reader.nextPrefixedString(MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH));
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.StoppingVideoStream){
			// StoppingVideoStream has no tail on the wire; decode clears the video state itself
			// and uses an empty stream name.
			event.setSendingVideo(false);
			event.setVideoStreamName("");
		}
		return event;
	}

}
