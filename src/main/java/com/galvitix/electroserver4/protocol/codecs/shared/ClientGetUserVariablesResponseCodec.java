/*
 * Serializes a user-variables response as the user name, a variable count, and then name-value
 * pairs whose values go through EsObjectCodec. Decode reads the same sequence and adds each pair
 * to a new message in the order the pairs arrive.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserVariablesResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.Map;

public class ClientGetUserVariablesResponseCodec implements MessageCodec {

    @Override
    public void encode(MessageWriter writer, Message message) {
        ClientGetUserVariablesResponseMessage response = (ClientGetUserVariablesResponseMessage) message;
        writer.writeString(response.getUserName());
        writer.writeInteger(response.getUserVariables().size());
        // Pairs are written in the map's iteration order, and each name must be followed directly
        // by its EsObject so decode can match them up.
        for (Map.Entry<String, EsObject> entry : response.getUserVariables().entrySet()) {
            writer.writeString(entry.getKey());
            EsObjectCodec.encode(writer, entry.getValue());
        }
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public Message decode(MessageReader reader) {
        ClientGetUserVariablesResponseMessage message = new ClientGetUserVariablesResponseMessage();
        message.setUserName(reader.nextString());
        int cnt = reader.nextInteger();
        for (int i = 0; i < cnt; i++) {
            String name = reader.nextString();
            // EsObjectCodec.decode must consume exactly what EsObjectCodec.encode wrote; otherwise
            // the next variable name is read from the wrong position.
            EsObject variable = EsObjectCodec.decode(reader);
            message.addVariable(name, variable);
        }
        return message;
    }
}
