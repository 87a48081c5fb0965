/*
 * Holds the settings a registry server is started from as a mutable bean: its listeners, gateway
 * hosts keyed by name, zones, extension components, filters, limits, license and directory paths.
 * Most members are plain setters and getters that store and return references with no checks and
 * no copies. Gateway hosts and web listeners build up through add methods, not setters. Warnings
 * and errors are recorded through add methods and handed back as the same live collections, so a
 * caller can inspect them once the object has been filled in.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.ZoneConfiguration;
import com.galvitix.electroserver4.servers.config.ConfigurationBase;
import com.galvitix.electroserver4.servers.config.ListenerConfiguration;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.config.WebListenerConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor only calls the ConfigurationBase constructor, so every field starts at its Java
 * default unless this class gives it an initializer.
 */
public class RegistryConfiguration extends ConfigurationBase {

	private ListenerConfiguration listener;
	/**
	 * Final and created empty, so getWebListeners never returns null; it only grows through
	 * addWebListener or through the live collection that the getter returns.
	 */
	private final Collection<WebListenerConfiguration> webListeners = new ArrayList<WebListenerConfiguration>();
	private String keystorePassword;
	/**
	 * Keyed by each host's gateway name; it is a HashMap, so the order in which hosts were added
	 * is not kept.
	 */
	private Map<String, GatewayHostConfiguration> gatewayConfigurations = new HashMap<String, GatewayHostConfiguration>();
	/**
	 * This list and the other list fields below have no initializer, so their getters return null
	 * until a setter is called; callers must handle that case.
	 */
	private List<ZoneConfiguration> zones;
	private List<ExtensionComponentConfiguration> plugins;
	private List<ExtensionComponentConfiguration> loginEventHandlers;
	private List<ExtensionComponentConfiguration> logoutEventHandlers;
	private WordListConfiguration wordLists;
	private List<LanguageFilterConfiguration> languageFilterConfigs;
	private List<EntityFilterConfiguration> entityFilterConfigs;
	private List<FloodingFilterConfiguration> floodingFilterConfigs;
	private FloodingFilterDefaultConfiguration floodingFilterDefaultConfig;
	private PolicyFileConfiguration policyConfiguration;
	private UserPermissionsConfiguration userPermissionsConfig;
	/**
	 * These int limits default to 0 when never set; the class does no range checking, so zero or
	 * negative values pass through to whatever reads them.
	 */
	private int maximumQueuedMessages;
	private int timeout;
	private int userIdleDisconnectTime;
	private int clientIdleDisconnectTime;
	private int maxInboundMessageLength;
	private int maxOutboundMessageLength;
	private int maxConcurrentUsers;
	private String nodeName;
	private License license;
	private int licenseId;
	private boolean hotDeployExtensions;
	private int hotDeploySweepInterval;
	private String serverTempDirectory;
	private String fileStoreDirectory;
	/**
	 * The only field with a non-zero default: 30 when setFileCleanupMax is never called.
	 */
	private int fileCleanupMax = 30;
	/**
	 * Final and created empty, like errors below, so problems can be recorded at any time and the
	 * getters never return null.
	 */
	private final Collection<String> configurationWarnings = new ArrayList<String>();
    private final Collection<Exception> errors = new ArrayList<Exception>();

    public RegistryConfiguration() {
        super();
    }

    /**
     * Reads the key from the host itself, so a null config throws NullPointerException. A second
     * host with the same name silently replaces the first; for example, adding two hosts both
     * named "east" leaves only the later one.
     */
    public void addGatewayConfiguration(GatewayHostConfiguration config) {
        gatewayConfigurations.put(config.getGatewayName(), config);
    }

    public void setListener(ListenerConfiguration listener) {
        this.listener = listener;
    }

    public ListenerConfiguration getListener() {
        return listener;
    }

    /**
     * Builds a new ArrayList from the map's values, so adding to or removing from the result does
     * not change the stored hosts; the host objects themselves are shared. The order follows
     * HashMap iteration, not insertion order.
     */
    public List<GatewayHostConfiguration> getGatewayHosts() {
        return new ArrayList(gatewayConfigurations.values());
    }

    public int getMaximumQueuedMessages() {
        return maximumQueuedMessages;
    }

    public void setMaximumQueuedMessages(int maximumQueuedMessages) {
        this.maximumQueuedMessages = maximumQueuedMessages;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

	public List<ZoneConfiguration> getZones() {
		return zones;
	}

	public void setZones(List<ZoneConfiguration> zones) {
		this.zones = zones;
	}

	public List<ExtensionComponentConfiguration> getPlugins() {
		return plugins;
	}

	public void setPlugins(List<ExtensionComponentConfiguration> plugins) {
		this.plugins = plugins;
	}

	public List<ExtensionComponentConfiguration> getLoginEventHandlers() {
		return loginEventHandlers;
	}

	public void setLoginEventHandlers(
			List<ExtensionComponentConfiguration> loginEventHandlers) {
		this.loginEventHandlers = loginEventHandlers;
	}

	
	public List<ExtensionComponentConfiguration> getLogoutEventHandlers() {
		return logoutEventHandlers;
	}

	public void setLogoutEventHandlers(
			List<ExtensionComponentConfiguration> logoutEventHandlers) {
		this.logoutEventHandlers = logoutEventHandlers;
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

	public UserPermissionsConfiguration getUserPermissionsConfig() {
		return userPermissionsConfig;
	}

	public void setUserPermissionsConfig(
			UserPermissionsConfiguration userPermissionsConfig) {
		this.userPermissionsConfig = userPermissionsConfig;
	}

	public List<EntityFilterConfiguration> getEntityFilterConfigs() {
		return entityFilterConfigs;
	}

	public void setEntityFilterConfigs(
			List<EntityFilterConfiguration> entityFilterConfigs) {
		this.entityFilterConfigs = entityFilterConfigs;
	}

	public List<LanguageFilterConfiguration> getLanguageFilterConfigs() {
		return languageFilterConfigs;
	}

	public void setLanguageFilterConfigs(
			List<LanguageFilterConfiguration> languageFilterConfigs) {
		this.languageFilterConfigs = languageFilterConfigs;
	}

	public WordListConfiguration getWordLists() {
		return wordLists;
	}

	public void setWordLists(WordListConfiguration wordLists) {
		this.wordLists = wordLists;
	}

	public List<FloodingFilterConfiguration> getFloodingFilterConfigs() {
		return floodingFilterConfigs;
	}

	public void setFloodingFilterConfigs(
			List<FloodingFilterConfiguration> floodingFilterConfigs) {
		this.floodingFilterConfigs = floodingFilterConfigs;
	}

	public FloodingFilterDefaultConfiguration getFloodingFilterDefaultConfig() {
		return floodingFilterDefaultConfig;
	}

	public void setFloodingFilterDefaultConfig(
			FloodingFilterDefaultConfiguration floodingFilterDefaultConfig) {
		this.floodingFilterDefaultConfig = floodingFilterDefaultConfig;
	}

	/**
	 * Returns the internal collection itself, so anything added to it here has the same effect as
	 * calling addWebListener.
	 */
	public Collection<WebListenerConfiguration> getWebListeners() {
		return webListeners;
	}

	/**
	 * Accepts duplicates and nulls, because ArrayList does; every call appends one entry.
	 */
	public void addWebListener(WebListenerConfiguration webListener) {
		this.webListeners.add(webListener);
	}

	public int getMaxConcurrentUsers() {
		return maxConcurrentUsers;
	}

	public void setMaxConcurrentUsers(int maxConcurrentUsers) {
		this.maxConcurrentUsers = maxConcurrentUsers;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public int getUserIdleDisconnectTime() {
		return userIdleDisconnectTime;
	}

	public void setUserIdleDisconnectTime(int userIdleDisconnectTime) {
		this.userIdleDisconnectTime = userIdleDisconnectTime;
	}

	public int getClientIdleDisconnectTime() {
		return clientIdleDisconnectTime;
	}

	public void setClientIdleDisconnectTime(int clientIdleDisconnectTime) {
		this.clientIdleDisconnectTime = clientIdleDisconnectTime;
	}

	public PolicyFileConfiguration getPolicyConfiguration() {
		return policyConfiguration;
	}

	public void setPolicyConfiguration(
			PolicyFileConfiguration policyConfiguration) {
		this.policyConfiguration = policyConfiguration;
	}

	public License getLicense() {
		return license;
	}

	public void setLicense(License license) {
		this.license = license;
	}

	public boolean isHotDeployExtensions() {
		return hotDeployExtensions;
	}

	public void setHotDeployExtensions(boolean hotDeployExtensions) {
		this.hotDeployExtensions = hotDeployExtensions;
	}

	public int getHotDeploySweepInterval() {
		return hotDeploySweepInterval;
	}

	public void setHotDeploySweepInterval(int hotDeploySweepInterval) {
		this.hotDeploySweepInterval = hotDeploySweepInterval;
	}

	public String getServerTempDirectory() {
		return serverTempDirectory;
	}

	public void setServerTempDirectory(String serverTempDirectory) {
		this.serverTempDirectory = serverTempDirectory;
	}

	public String getFileStoreDirectory() {
		return fileStoreDirectory;
	}

	public void setFileStoreDirectory(String fileStoreDirectory) {
		this.fileStoreDirectory = fileStoreDirectory;
	}

	/**
	 * Returns 30 unless a setter has changed it.
	 */
	public int getFileCleanupMax() {
		return fileCleanupMax;
	}

	public void setFileCleanupMax(int fileCleanupMax) {
		this.fileCleanupMax = fileCleanupMax;
	}

	/**
	 * Exact-match lookup by name in the same map that addGatewayConfiguration fills; it returns
	 * null when no host has that name.
	 */
	public GatewayHostConfiguration getGatewayConfiguration(
			String gatewayName) {
		return this.gatewayConfigurations.get(gatewayName);
	}


	public int getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(int licenseId) {
		this.licenseId = licenseId;
	}

	/**
	 * Appends in call order and keeps duplicates; nothing here reports or throws the warning.
	 */
	public void addConfigurationWarning(String warningMsg) {
		this.configurationWarnings.add(warningMsg);
	}
	
	/**
	 * Returns the live internal collection, not a copy, so callers see later additions and can
	 * change the stored warnings.
	 */
	public Collection<String> getConfigurationWarnings() {
		return this.configurationWarnings;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	/**
	 * Stored and returned exactly as given, as a String, with no checks.
	 */
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	/**
	 * Returns the live internal collection of recorded exceptions; an empty collection means
	 * nothing called addConfigurationError.
	 */
	public Collection<Exception> getConfigurationErrors() {
		return this.errors;
	}

	/**
	 * Collects the exception without throwing it, so code that builds this object can keep going
	 * and report every error together afterward.
	 */
	public void addConfigurationError(Exception e) {
		this.errors.add(e);
	}
}
