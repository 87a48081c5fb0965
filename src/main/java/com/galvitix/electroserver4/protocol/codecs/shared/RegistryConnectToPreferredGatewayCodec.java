package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.RegistryConnectToPreferredGatewayRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class RegistryConnectToPreferredGatewayCodec implements MessageCodec {

    public void encode(MessageWriter writer, Message message) {
        RegistryConnectToPreferredGatewayRequest request = (RegistryConnectToPreferredGatewayRequest) message;
        writer.writeInteger(request.getZoneId(),5);
        writer.writePrefixedString(request.getHost(),2);
        writer.writeInteger(request.getPort(),5);
        writer.writeInteger(request.getProtocolToUse().getId(),2);
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public Message decode(MessageReader reader) {
        RegistryConnectToPreferredGatewayRequest message = new RegistryConnectToPreferredGatewayRequest();
        message.setZoneId(reader.nextInteger(5));
        message.setHost(reader.nextPrefixedString(2));
        message.setPort(reader.nextInteger(5));
        int protocol = reader.nextInteger(2);
        Protocol p = Protocol.findEnumById(protocol);
        message.setProtocolToUse(p);
        return message;
    }
}
