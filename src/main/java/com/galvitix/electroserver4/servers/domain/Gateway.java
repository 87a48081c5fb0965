/*
 * Mutable bean that identifies a gateway by id, name and pass phrase, and carries a registry
 * connection count. All four values pass through plain getters and setters.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * A gateway the registry accepts, by name and pass phrase.
 */
public class Gateway {

    private int gatewayId;
    private String gatewayName;
    /**
     * Held as a plain String and returned unchanged by getPassPhrase.
     */
    private String passPhrase;
    /**
     * Stays 0 until set; nothing in this class keeps it in step with actual connections.
     */
    private int registryConnections;

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public int getRegistryConnections() {
        return registryConnections;
    }

    public void setRegistryConnections(int registryConnections) {
        this.registryConnections = registryConnections;
    }
}
