/*
 * Encodes a request for one user's variables as the user name, a count, and then each requested
 * variable name; decode rebuilds the message by reading them in that same order. Unlike the
 * length-argument calls in the neighbouring codecs, these reads and writes use the no-length
 * overloads of writeString, writeInteger, nextString and nextInteger.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserVariablesRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientGetUserVariablesRequestCodec implements MessageCodec {

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientGetUserVariablesRequestMessage request = (ClientGetUserVariablesRequestMessage) message;
        writer.writeString(request.getUserName());
        // The count precedes the names so decode knows how many strings to read; an empty list
        // writes 0 and no names.
        writer.writeInteger(request.getUserVariableNames().size());
        for (String variableName : request.getUserVariableNames()) {
            writer.writeString(variableName);
        }
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetUserVariablesRequestMessage message = new ClientGetUserVariablesRequestMessage();
        String userName = reader.nextString();
        message.setUserName(userName);
        int cnt = reader.nextInteger();
        for (int i = 0; i < cnt; i++) {
            String variableName = reader.nextString();
            message.addVariableName(variableName);
        }
        return message;
    }

}
