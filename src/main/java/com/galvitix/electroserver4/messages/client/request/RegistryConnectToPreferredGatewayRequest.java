package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Sent by the server to a user joining a zone that prefers another gateway: the address and
 * protocol the client should connect to for that zone.
 */
public class RegistryConnectToPreferredGatewayRequest extends ClientRequestMessage {

    private int zoneId;
    private String host;
    private int port;
    private Protocol protocolToUse;

    public RegistryConnectToPreferredGatewayRequest() {
        super(MessageType.RegistryConnectToPreferredGatewayRequest);
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Protocol getProtocolToUse() {
        return protocolToUse;
    }

    public void setProtocolToUse(Protocol protocolToUse) {
        this.protocolToUse = protocolToUse;
    }
}
