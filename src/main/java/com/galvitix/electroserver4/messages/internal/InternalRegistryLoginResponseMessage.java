/*
 * Mutable RegistryLoginResponse message that reports whether a gateway login succeeded and whether
 * it was the first login. It also carries configuration values: message length limits, an idle
 * disconnect time, policy file switches and contents, a character set name, a registry connection
 * count, threading and thread pool settings, and listener configurations. Each field has a plain
 * getter and setter, and nothing is validated, derived or cross-checked between fields.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadPoolConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadingConfiguration;

import java.util.Collection;

public class InternalRegistryLoginResponseMessage extends AbstractMessage {
    /**
     * Read through wasSuccessfulLogin; it defaults to false, so a message whose flag is never set
     * reads as a failed login.
     */
    private boolean successfulLogin;
    private boolean firstLogin;
    /**
     * Exposed as getStringMessage and setStringMessage rather than under the field's own name.
     */
    private String message;
    /**
     * The length and idle-time ints default to 0 and are stored without any range check, so
     * negative values are kept as given.
     */
    private int maxInboundMessageLength;
    private int maxOutboundMessageLength;
    private int clientIdleDisconnectTime;
    /**
     * Both flags default to false, and customPolicyFileContents stays null until set, whatever the
     * flags say, because no setter checks another field.
     */
    private boolean policyFileEnabled = false;
    private boolean customPolicyFileEnabled = false;
    private String customPolicyFileContents;
    /**
     * Null until set, and stored as a plain string without being checked against the available
     * charsets.
     */
    private String charSetName;
    /**
     * Defaults to 1, the only numeric field here with a nonzero default.
     */
    private int registryConnections = 1;
    private ThreadingConfiguration threadingConfiguration;
    private ThreadPoolConfiguration threadPoolConfiguration;
    /**
     * Null until setListeners is called, so readers must handle a missing collection.
     */
    private Collection<GatewayListenerConfiguration> listeners;
    
    public InternalRegistryLoginResponseMessage() {
        super(MessageType.RegistryLoginResponse);
    }

    public boolean wasSuccessfulLogin() {
        return successfulLogin;
    }

    public void setSuccessfulLogin(boolean successfulLogin) {
        this.successfulLogin = successfulLogin;
    }

    public String getStringMessage() {
        return message;
    }

    public void setStringMessage(String message) {
        this.message = message;
    }

    public int getMaxInboundMessageLength() {
        return maxInboundMessageLength;
    }

    public void setMaxInboundMessageLength(int maxInboundMessageLength) {
        this.maxInboundMessageLength = maxInboundMessageLength;
    }

    public int getMaxOutboundMessageLength() {
        return maxOutboundMessageLength;
    }

    public void setMaxOutboundMessageLength(int maxOutboundMessageLength) {
        this.maxOutboundMessageLength = maxOutboundMessageLength;
    }
    
    public int getClientIdleDisconnectTime() {
        return clientIdleDisconnectTime;
    }

    public void setClientIdleDisconnectTime(int clientIdleDisconnectTime) {
        this.clientIdleDisconnectTime = clientIdleDisconnectTime;
    }
    
    public String getCustomPolicyFileContents() {
        return customPolicyFileContents;
    }

    public void setCustomPolicyFileContents(String customPolicyFileContents) {
        this.customPolicyFileContents = customPolicyFileContents;
    }
    
    public boolean isCustomPolicyFileEnabled() {
        return customPolicyFileEnabled;
    }

    public void setCustomPolicyFileEnabled(boolean customPolicyFileEnabled) {
        this.customPolicyFileEnabled = customPolicyFileEnabled;
    }
    
    public boolean isPolicyFileEnabled() {
        return policyFileEnabled;
    }

    public void setPolicyFileEnabled(boolean policyFileEnabled) {
        this.policyFileEnabled = policyFileEnabled;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public Collection<GatewayListenerConfiguration> getListeners() {
        return listeners;
    }

    public void setListeners(Collection<GatewayListenerConfiguration> listeners) {
        // Kept by reference, so later changes the caller makes to the collection show through
        // here.
        this.listeners = listeners;
    }

    public ThreadingConfiguration getThreadingConfiguration() {
        return threadingConfiguration;
    }

    public void setThreadingConfiguration(ThreadingConfiguration threadingConfiguration) {
        this.threadingConfiguration = threadingConfiguration;
    }

    public ThreadPoolConfiguration getThreadPoolConfiguration() {
        return threadPoolConfiguration;
    }

    public void setThreadPoolConfiguration(
            ThreadPoolConfiguration threadPoolConfiguration) {
        this.threadPoolConfiguration = threadPoolConfiguration;
    }

    public String getCharSetName() {
        return charSetName;
    }

    public void setCharSetName(String charSetName) {
        this.charSetName = charSetName;
    }

    public int getRegistryConnections() {
        return registryConnections;
    }

    public void setRegistryConnections(int registryConnections) {
        this.registryConnections = registryConnections;
    }
}
