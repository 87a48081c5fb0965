/*
 * Converts a gateway's login request to the registry to and from its wire form: gateway name,
 * password and connection id, then a counted list of listening protocols. Each protocol entry is a
 * length-prefixed host string, a port and a protocol id, each sized by its own length constant.
 * decode rebuilds every entry as a new GatewayProtocol and adds it to the request in the order
 * read, so the list order survives the round trip.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.List;

public class RegistryLoginRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalRegistryLoginRequestMessage request = (InternalRegistryLoginRequestMessage) message;
        writer.writeString(request.getGatewayName());
        writer.writeString(request.getPassword());
        writer.writeLong(request.getGatewayConnectionId());

        List<GatewayProtocol> protocols = request.getGatewayProtocols();
        // The count is written with its own fixed length, and decode reads that same width to
        // learn how many protocol entries follow; an empty list sends just a zero count.
        writer.writeInteger(protocols.size(), MessageConstants.PROTOCOL_COUNT_LENGTH);
        for (GatewayProtocol protocol : protocols) {
            // The host uses a length-prefixed string rather than the plain writeString used for
            // name and password, so decode must call nextPrefixedString with the same prefix
            // length.
            writer.writePrefixedString(protocol.getHost(), MessageConstants.PROTOCOL_HOST_PREFIX_LENGTH);
            writer.writeInteger(protocol.getPort(), MessageConstants.PROTOCOL_PORT_LENGTH);
            writer.writeInteger(protocol.getProtocol().getId(), MessageConstants.PROTOCOL_LENGTH);
        }
    }

    public Message decode(MessageReader reader) {
        InternalRegistryLoginRequestMessage request = new InternalRegistryLoginRequestMessage();
        request.setGatewayName(reader.nextString());
        request.setPassword(reader.nextString());
        request.setGatewayConnectionId(reader.nextLong());

        final int protocolCnt = reader.nextInteger(MessageConstants.PROTOCOL_COUNT_LENGTH);
        for (int i = 0; i < protocolCnt; i++) {
            GatewayProtocol protocol = new GatewayProtocol();
            protocol.setHost(reader.nextPrefixedString(MessageConstants.PROTOCOL_HOST_PREFIX_LENGTH));
            protocol.setPort(reader.nextInteger(MessageConstants.PROTOCOL_PORT_LENGTH));
            // The protocol travels as its numeric id and is turned back into a Protocol through
            // findEnumById.
            protocol.setProtocol(Protocol.findEnumById(reader.nextInteger(MessageConstants.PROTOCOL_LENGTH)));

            request.addGatewayProtocol(protocol);
        }

        return request;
    }
}
