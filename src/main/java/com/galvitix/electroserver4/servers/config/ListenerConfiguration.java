/*
 * Mutable host and port pair, filled from a listener node's Host and Port children by
 * ListenerConfigurationService and extended by GatewayListenerConfiguration.
 */
package com.galvitix.electroserver4.servers.config;

/**
 * A host and port to listen on.
 */
public class ListenerConfiguration {

    private String host;
    /**
     * Stays 0 until set; a non-numeric Port element fails in ListenerConfigurationService's
     * Integer.parseInt, never here.
     */
    private int port;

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
}
