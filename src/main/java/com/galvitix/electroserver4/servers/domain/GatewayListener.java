package com.galvitix.electroserver4.servers.domain;

/**
 * A client listener of a gateway. The protocol name is a Protocol constant name.
 */
public class GatewayListener {

    private String hostName;
    private int port;
    private String protocolName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }
}
