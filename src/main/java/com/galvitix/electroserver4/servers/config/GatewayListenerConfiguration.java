package com.galvitix.electroserver4.servers.config;

import com.galvitix.electroserver4.servers.domain.GatewayListener;

/**
 * A client listener that a gateway binds. The protocol name is a Protocol constant name, as
 * Protocol.forName reads it.
 */
public class GatewayListenerConfiguration extends ListenerConfiguration {

    private String protocolName;

    public GatewayListenerConfiguration() {
    }

    public GatewayListenerConfiguration(GatewayListener listener) {
        setHost(listener.getHostName());
        setPort(listener.getPort());
        this.protocolName = listener.getProtocolName();
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }
}
