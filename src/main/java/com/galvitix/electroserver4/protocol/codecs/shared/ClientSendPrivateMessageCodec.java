/*
 * Converts a private message request to and from the wire as a count and list of user ids, a count
 * and list of user names, the message text, then a flag telling whether an EsObject follows.
 * Decode reads the same order, collects the ids and names into lists, and copies them into the
 * arrays the message holds.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientSendPrivateRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class ClientSendPrivateMessageCodec implements MessageCodec{

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientSendPrivateRequestMessage outgoing = (ClientSendPrivateRequestMessage)message;
		long[] userIds = outgoing.getUsers();
		// Both counts use a literal width of 4 on each side, so the two methods must change
		// together. The arrays are dereferenced here, so getUsers and getUserNames must not return
		// null.
		writer.writeInteger(userIds.length, 4);
		for (long id : userIds){
			writer.writeLong(id, MessageConstants.USER_ID_LENGTH);
		}
		String[] names = outgoing.getUserNames();
		writer.writeInteger(names.length, 4);
		for (String name : names){
			writer.writePrefixedString(name, MessageConstants.USER_NAME_PREFIX_LENGTH);
		}
		writer.writePrefixedString(outgoing.getMessage(), MessageConstants.PRIVATE_MESSAGE_PREFIX_LENGTH);
		EsObjectRO esObject = outgoing.getEsObject();
		// A null EsObject is sent as a single false flag, and decode then leaves the message's
		// EsObject unset.
		if (esObject==null){
			writer.writeBoolean(false);
		}else{
			writer.writeBoolean(true);
			EsObjectCodec.encode(writer, esObject);
		}
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientSendPrivateRequestMessage message = new ClientSendPrivateRequestMessage();
		int count = reader.nextInteger(4);
		// A negative count read from the stream is rejected with IllegalArgumentException; a zero
		// count yields an empty array.
		if (count < 0){
			throw new IllegalArgumentException("Invalid user id count: " + count);
		}
		List<Long> idList = new ArrayList<Long>();
		for (int i=0;i<count;i++){
			idList.add(reader.nextLong(MessageConstants.USER_ID_LENGTH));
		}
		// Unboxes the collected ids into the primitive array the message stores.
		long[] ids = new long[idList.size()];
		for (int i=0;i<ids.length;i++){
			ids[i] = idList.get(i);
		}
		count = reader.nextInteger(4);
		if (count < 0){
			throw new IllegalArgumentException("Invalid user name count: " + count);
		}
		List<String> nameList = new ArrayList<String>();
		for (int i=0;i<count;i++){
			nameList.add(reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH));
		}
		// The name count is read only after every id, because the two lists sit back to back on
		// the wire.
		String[] names = nameList.toArray(new String[nameList.size()]);
		message.setUsers(ids);
		message.setUserNames(names);
		message.setMessage(reader.nextPrefixedString(MessageConstants.PRIVATE_MESSAGE_PREFIX_LENGTH));
		boolean containsVariables = reader.nextBoolean();
		if (containsVariables){
			EsObject esObject = EsObjectCodec.decode(reader);
			message.setEsObject(esObject);
		}
		return message;
	}

}
