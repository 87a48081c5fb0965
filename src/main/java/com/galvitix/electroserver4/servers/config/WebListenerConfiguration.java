package com.galvitix.electroserver4.servers.config;

/**
 * A web server listener from the configuration file, optionally with SSL.
 */
public class WebListenerConfiguration extends ListenerConfiguration {

    private boolean sslEnabled;

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }
}
