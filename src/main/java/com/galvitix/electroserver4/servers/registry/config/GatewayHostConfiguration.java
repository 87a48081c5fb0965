/*
 * Snapshots a Gateway's name, pass phrase and registry connection count when constructed, then
 * gathers the listener configurations added one at a time afterwards.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.domain.Gateway;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A gateway the registry accepts: its name, pass phrase, number of registry connections and the
 * client listeners it is told to bind.
 */
public class GatewayHostConfiguration {

    private final String gatewayName;
    private final String passPhrase;
    private final int registryConnections;
    /**
     * Starts empty and grows only through addListener; getListeners hands out this same list, so
     * anything a caller adds to it changes this configuration.
     */
    private final Collection<GatewayListenerConfiguration> listeners = new ArrayList<GatewayListenerConfiguration>();

    /**
     * Reads the three values once, so later changes to the Gateway are not reflected here.
     */
    public GatewayHostConfiguration(Gateway gateway) {
        this.gatewayName = gateway.getGatewayName();
        this.passPhrase = gateway.getPassPhrase();
        this.registryConnections = gateway.getRegistryConnections();
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getPassPhrase() {
        return passPhrase;
    }

    public int getRegistryConnections() {
        return registryConnections;
    }

    public void addListener(GatewayListenerConfiguration listener) {
        listeners.add(listener);
    }

    public Collection<GatewayListenerConfiguration> getListeners() {
        return listeners;
    }
}
