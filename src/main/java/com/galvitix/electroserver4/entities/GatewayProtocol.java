package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.Protocol;

/**
 * One client listener of a gateway: the address clients connect to and the protocol spoken there.
 */
public class GatewayProtocol {

    private String host;
    private int port;
    private Protocol protocol;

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

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }
}
