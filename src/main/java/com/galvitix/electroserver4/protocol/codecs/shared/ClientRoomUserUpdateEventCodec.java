package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Codec for room user update events. Decode reads the fields in exactly the order encode writes
 * them, so a change to one side must be made on both.
 */
public class ClientRoomUserUpdateEventCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 2048;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientRoomUserUpdateEvent outEvent = (ClientRoomUserUpdateEvent)message;
		ClientRoomUserUpdateEvent.RoomUserUpdateAction action = outEvent.getAction();
		writer.writeInteger(outEvent.getZoneId(), 5);
		writer.writeInteger(outEvent.getRoomId(), 5);
		// The action indicator comes before the user id and decides which fields follow. Decode
		// maps it back with findEnumById.
		writer.writeShort(action.getIndicator(), 1);
		writer.writeLong(outEvent.getUserId(), 13);
		// Only AddUser carries the name, the variables and the video state. SendingVideoStream
		// adds just a stream name, and any other action ends after the user id.
		if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.AddUser){
			writer.writePrefixedString(outEvent.getUserName(), 2);
			Collection<UserVariable> variables = outEvent.getUserVariables();
			// The variable count prefixes the name and value pairs. A count of zero writes no
			// pairs and decodes to an empty list.
			writer.writeInteger(variables.size(), 2);
			for (UserVariable userVariable : variables){
				writer.writePrefixedString(userVariable.getName(), 2);
				EsObjectCodec.encode(writer, userVariable.getValue());
			}
			writer.writeBoolean(outEvent.isSendingVideo());
			// The stream name follows only when the flag is true, so decode must test the flag
			// before reading it.
			if (outEvent.isSendingVideo()){
				writer.writePrefixedString(outEvent.getVideoStreamName(), 2);
			}
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.SendingVideoStream){
			writer.writePrefixedString(outEvent.getVideoStreamName(), 2);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientRoomUserUpdateEvent event = new ClientRoomUserUpdateEvent();
		int zoneId = reader.nextInteger(5);
		event.setZoneId(zoneId);
		int roomId = reader.nextInteger(5);
		event.setRoomId(roomId);
		short actionId = reader.nextShort(1);
		ClientRoomUserUpdateEvent.RoomUserUpdateAction action = ClientRoomUserUpdateEvent.RoomUserUpdateAction.findEnumById(actionId);
		event.setAction(action);
		long userId = reader.nextLong(13);
		event.setUserId(userId);
		if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.AddUser){
			String userName = reader.nextPrefixedString(2);
			event.setUserName(userName);
			//read collection
			int count = reader.nextInteger(2);
			Collection<UserVariable> pairs = new ArrayList<UserVariable>();
			for (int i=0;i<count;i++){
				String name = reader.nextPrefixedString(2);
				EsObject value = EsObjectCodec.decode(reader);
				pairs.add(new UserVariable(name,value));
			}
			event.setUserVariables(pairs);
			event.setSendingVideo(reader.nextBoolean());
			if (event.isSendingVideo()){
				event.setVideoStreamName(reader.nextPrefixedString(2));
			}
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.SendingVideoStream){
			// For video start and stop the video state follows from the action and is set here
			// rather than read. A stop event has no fields after the user id.
			event.setSendingVideo(true);
			event.setVideoStreamName(reader.nextPrefixedString(2));
		}else if (action==ClientRoomUserUpdateEvent.RoomUserUpdateAction.StoppingVideoStream){
			event.setSendingVideo(false);
			event.setVideoStreamName("");
		}
		return event;
	}

}
