/*
 * Holds communication limits and the policy file configuration in plain mutable fields, each with
 * a getter and a setter. Nothing is checked, so any int is accepted, including zero and negatives.
 * Until a field is set, an int reads 0 and the policy configuration reads null.
 */
package com.galvitix.electroserver4.servers.domain;

import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;

/**
 * Message limits, time-outs (timeout in ms, idle times in seconds), the user cap and the policy
 * file settings.
 */
public class CommunicationSettings {

    private int maxQueuedMessages;
    /**
     * Stored as given, with no unit conversion here.
     */
    private int timeout;
    private int maxInboundMessageLength;
    private int maxOutboundMessageLength;
    private int maxConcurrentUsers;
    /**
     * Null until setPolicyConfiguration is called.
     */
    private PolicyFileConfiguration policyConfiguration;
    /**
     * Two idle limits are kept separately, one for users and one for clients, and each is set on
     * its own.
     */
    private int userIdleDisconnectTime;
    private int clientIdleDisconnectTime;

    public int getMaxQueuedMessages() {
        return maxQueuedMessages;
    }

    public void setMaxQueuedMessages(int maxQueuedMessages) {
        this.maxQueuedMessages = maxQueuedMessages;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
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

    public int getMaxConcurrentUsers() {
        return maxConcurrentUsers;
    }

    public void setMaxConcurrentUsers(int maxConcurrentUsers) {
        this.maxConcurrentUsers = maxConcurrentUsers;
    }

    public PolicyFileConfiguration getPolicyConfiguration() {
        return policyConfiguration;
    }

    /**
     * Keeps the given reference rather than a copy, so later changes to that object show through
     * the getter.
     */
    public void setPolicyConfiguration(PolicyFileConfiguration policyConfiguration) {
        this.policyConfiguration = policyConfiguration;
    }

    public int getUserIdleDisconnectTime() {
        return userIdleDisconnectTime;
    }

    /**
     * Stored as given; no conversion from or to seconds happens here.
     */
    public void setUserIdleDisconnectTime(int userIdleDisconnectTime) {
        this.userIdleDisconnectTime = userIdleDisconnectTime;
    }

    public int getClientIdleDisconnectTime() {
        return clientIdleDisconnectTime;
    }

    /**
     * Stored as given; no conversion from or to seconds happens here.
     */
    public void setClientIdleDisconnectTime(int clientIdleDisconnectTime) {
        this.clientIdleDisconnectTime = clientIdleDisconnectTime;
    }
}
