/*
 * Converts a user variable update request to and from the wire as a prefixed variable name
 * followed directly by its EsObject value, with no flag between them. Decode reads both in that
 * order before setting them on the request.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateUserVariableRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUpdateUserVariableRequestCodec implements MessageCodec {

	@Override
	public int getDefaultMessageSize() {
		return 1024;
	}

	@Override
	public void encode(MessageWriter writer, Message message) {
		ClientUpdateUserVariableRequestMessage request = (ClientUpdateUserVariableRequestMessage)message;
		writer.writePrefixedString(request.getName(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
		// The value is always encoded, so decode always reads an EsObject after the name; this
		// format cannot send a name alone.
		EsObjectCodec.encode(writer, request.getValue());
	}

	@Override
	public Message decode(MessageReader reader) {
		ClientUpdateUserVariableRequestMessage request = new ClientUpdateUserVariableRequestMessage();
		String name = reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
		EsObject value = EsObjectCodec.decode(reader);
		request.setName(name);
		request.setValue(value);
		return request;
	}

}
