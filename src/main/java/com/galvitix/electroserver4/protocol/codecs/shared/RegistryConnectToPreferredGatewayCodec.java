/*
 * Serializes and parses a request to connect to a preferred gateway: zone id, host string, port
 * and protocol id, each at the width given in MessageConstants. The protocol enum travels as its
 * integer id, and decode rebuilds it with Protocol.findEnumById. encode and decode handle the
 * fields in the same order, which is what keeps the two sides compatible.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.RegistryConnectToPreferredGatewayRequest;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class RegistryConnectToPreferredGatewayCodec implements MessageCodec {

    public void encode(MessageWriter writer, Message message) {
        RegistryConnectToPreferredGatewayRequest request = (RegistryConnectToPreferredGatewayRequest) message;
        writer.writeInteger(request.getZoneId(),MessageConstants.ZONE_ID_LENGTH);
        writer.writePrefixedString(request.getHost(),MessageConstants.PROTOCOL_HOST_PREFIX_LENGTH);
        writer.writeInteger(request.getPort(),MessageConstants.PROTOCOL_PORT_LENGTH);
        // Only the protocol's id is sent, so decode can recover the enum only through the id
        // lookup below.
        writer.writeInteger(request.getProtocolToUse().getId(),MessageConstants.PROTOCOL_LENGTH);
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public Message decode(MessageReader reader) {
        RegistryConnectToPreferredGatewayRequest message = new RegistryConnectToPreferredGatewayRequest();
        message.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        message.setHost(reader.nextPrefixedString(MessageConstants.PROTOCOL_HOST_PREFIX_LENGTH));
        message.setPort(reader.nextInteger(MessageConstants.PROTOCOL_PORT_LENGTH));
        // Read as a raw id first, then turned back into the enum by the lookup below.
        int protocol = reader.nextInteger(MessageConstants.PROTOCOL_LENGTH);
        Protocol p = Protocol.findEnumById(protocol);
        message.setProtocolToUse(p);
        return message;
    }
}
