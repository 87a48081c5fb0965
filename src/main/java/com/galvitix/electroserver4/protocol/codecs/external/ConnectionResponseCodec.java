package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ConnectionResponseCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message genericMessage) {
        ClientConnectionResponseMessage message = (ClientConnectionResponseMessage) genericMessage;
        writer.writeBoolean(message.isSuccessful());
        if (message.isSuccessful()) {
            writer.writeInteger(message.getHashId(), 11);
            writer.writeString(message.getPrime());
            writer.writeString(message.getBase());
        } else {
            writer.writeInteger(message.getError().getErrorNumber(), 3);
        }
    }

    public Message decode(MessageReader reader) {
        ClientConnectionResponseMessage response = new ClientConnectionResponseMessage();
        response.setSuccessful(reader.nextBoolean());
        if (response.isSuccessful()) {
            response.setHashId(reader.nextInteger(11));
            response.setPrime(reader.nextString());
            response.setBase(reader.nextString());
        } else {
            response.setError(ErrorType.findEnumById(reader.nextInteger(3)));
        }
        return response;
    }
}
