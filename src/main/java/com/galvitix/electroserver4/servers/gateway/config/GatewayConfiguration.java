/*
 * Holds the gateway's settings. GatewayConfigurationService fills the name and registry connection
 * details from XML, and RegistryLoginResponseTransaction overwrites the limits, idle time,
 * listeners, policy file and thread settings after the registry's first successful login. The
 * setters store values exactly as given, with no checks.
 */
package com.galvitix.electroserver4.servers.gateway.config;

import com.galvitix.electroserver4.servers.config.ConfigurationBase;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;

import java.util.Collection;
import java.util.Collections;

public class GatewayConfiguration extends ConfigurationBase {
	private String name;
	/**
	 * Starts as an immutable empty list, so code reading listeners sees none until setListeners
	 * replaces it, and adding to this default would throw.
	 */
	private Collection<GatewayListenerConfiguration> listeners = Collections.emptyList();
	private RegistryConfiguration registryConfiguration = new RegistryConfiguration();
	/**
	 * Stays null until the registry's first login response supplies a policy file configuration.
	 */
	private PolicyFileConfiguration policyConfiguration;
	/**
	 * Zero until set. The accessors for this field are named getClientIdleDisconnectTime and
	 * setClientIdleDisconnectTime.
	 */
	private int idleDisconnectTime;
	/**
	 * 8192 is only the starting value; the registry's first login response replaces both message
	 * length limits.
	 */
	private int maxInboundMessageLength = 8192;
	private int maxOutboundMessageLength = 8192;

	public Collection<GatewayListenerConfiguration> getListeners() {
		return listeners;
	}

	public void setListeners(Collection<GatewayListenerConfiguration> listeners) {
		this.listeners = listeners;
	}

	public RegistryConfiguration getRegistryConfiguration() {
		return registryConfiguration;
	}

	public void setRegistryConfiguration(
			RegistryConfiguration registryConfiguration) {
		this.registryConfiguration = registryConfiguration;
	}

	public PolicyFileConfiguration getPolicyConfiguration() {
		return policyConfiguration;
	}

	public void setPolicyConfiguration(PolicyFileConfiguration policyConfiguration) {
		this.policyConfiguration = policyConfiguration;
	}

	public int getClientIdleDisconnectTime() {
		return idleDisconnectTime;
	}

	public void setClientIdleDisconnectTime(int idleDisconnectTime) {
		this.idleDisconnectTime = idleDisconnectTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
