package com.galvitix.electroserver4.servers.config;

/**
 * Whether socket clients are first sent a cross-domain policy, and whether it is a custom one.
 */
public class PolicyFileConfiguration {

    private final boolean enabled;
    private final boolean customFileEnabled;
    private String customFileContents;

    public PolicyFileConfiguration(boolean enabled, boolean customFileEnabled) {
        this.enabled = enabled;
        this.customFileEnabled = customFileEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isCustomFileEnabled() {
        return customFileEnabled;
    }

    public String getCustomFileContents() {
        return customFileContents;
    }

    public void setCustomFileContents(String customFileContents) {
        this.customFileContents = customFileContents;
    }
}
