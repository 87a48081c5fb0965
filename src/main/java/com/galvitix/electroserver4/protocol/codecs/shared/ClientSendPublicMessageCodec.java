/*
 * Converts a public message request to and from the wire as zone id, room id, message text and a
 * presence flag for an optional EsObject. Decode reads the fields in the order encode writes them.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientSendPublicRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientSendPublicMessageCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		// Returns 4096, the largest default among these shared codecs.
		return 4096;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientSendPublicRequestMessage outgoing = (ClientSendPublicRequestMessage)message;
		writer.writeInteger(outgoing.getZoneId(), MessageConstants.ZONE_ID_LENGTH);
		writer.writeInteger(outgoing.getRoomId(), MessageConstants.ROOM_ID_LENGTH);
		writer.writePrefixedString(outgoing.getMessage(), MessageConstants.PUBLIC_MESSAGE_PREFIX_LENGTH);
		EsObjectRO esObject = outgoing.getEsObject();
		// A null EsObject is sent as a false flag alone, so the reader skips EsObjectCodec.decode
		// and does not try to parse an object that was never written.
		if (esObject==null){
			writer.writeBoolean(false);
		}else{
			writer.writeBoolean(true);
			EsObjectCodec.encode(writer, esObject);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientSendPublicRequestMessage message = new ClientSendPublicRequestMessage();
		message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
		message.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
		message.setMessage(reader.nextPrefixedString(MessageConstants.PUBLIC_MESSAGE_PREFIX_LENGTH));
		boolean containsVariables = reader.nextBoolean();
		// The flag is read first; the EsObject is read only when the flag is true.
		if (containsVariables){
			EsObject esObject = EsObjectCodec.decode(reader);
			message.setEsObject(esObject);
		}
		return message;
	}

}
