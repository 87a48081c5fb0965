package com.galvitix.electroserver4.servers.gateway.config;

/**
 * How a gateway reaches its registry: the gateway's name, the registry's host and port, the pass
 * phrase, and how many connections to hold (set by the registry on the first login).
 */
public class RegistryConfiguration {

    private String name;
    private String host;
    private int port;
    private String passPhrase;
    /**
     * Seconds to wait for a connection.
     */
    private int connectionWaitDelay = 30;
    /**
     * Milliseconds between failed connection attempts.
     */
    private int connectionRetryRate = 5000;
    private int numberOfRegistryConnections = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPassPhrase() {
        return passPhrase;
    }

    public void setPassPhrase(String passPhrase) {
        this.passPhrase = passPhrase;
    }

    public int getConnectionWaitDelay() {
        return connectionWaitDelay;
    }

    public int getConnectionRetryRate() {
        return connectionRetryRate;
    }

    public int getNumberOfRegistryConnections() {
        return numberOfRegistryConnections;
    }

    public void setNumberOfRegistryConnections(int numberOfRegistryConnections) {
        this.numberOfRegistryConnections = numberOfRegistryConnections;
    }
}
