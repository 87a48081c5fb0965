/*
 * Builds the registry's runtime configuration from settings stored in the database at start-up,
 * and applies part of it to the server's thread pools. getConfiguration reads each settings group
 * through the DatabaseServer's DAOs in a fixed order: registry settings, license, communication,
 * threading, permissions, word lists and language filters, flooding filters, plugins and event
 * handlers, persistent-room zones, then gateways. It writes the results into the injected
 * RegistryConfiguration and returns that same object. The license chosen early is used later to
 * cap concurrent users and, when running standalone with an IP-restricted license, to check
 * gateway addresses through verifyGatewayAddresses. The thread-pool sizes read from the database
 * are pushed into the injected executors last.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.exceptions.LicenseException;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.entities.managers.LicenseManager;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.ZoneConfiguration;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.config.GatewayListenerConfiguration;
import com.galvitix.electroserver4.servers.config.ListenerConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadPoolConfiguration;
import com.galvitix.electroserver4.servers.config.ThreadingConfiguration;
import com.galvitix.electroserver4.servers.db.DatabaseServer;
import com.galvitix.electroserver4.servers.domain.CommunicationSettings;
import com.galvitix.electroserver4.servers.domain.DefaultFloodingFilterSettings;
import com.galvitix.electroserver4.servers.domain.FilterConfiguration;
import com.galvitix.electroserver4.servers.domain.FloodingFilter;
import com.galvitix.electroserver4.servers.domain.Gateway;
import com.galvitix.electroserver4.servers.domain.GatewayListener;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;
import com.galvitix.electroserver4.servers.domain.LanguageFilterDefaults;
import com.galvitix.electroserver4.servers.domain.PersistentRoom;
import com.galvitix.electroserver4.servers.domain.Plugin;
import com.galvitix.electroserver4.servers.domain.RegistrySettings;
import com.galvitix.electroserver4.servers.domain.StoredLicense;
import com.galvitix.electroserver4.servers.domain.ThreadPoolSettings;
import com.galvitix.electroserver4.servers.domain.ThreadSettings;
import com.galvitix.electroserver4.servers.domain.UserPermissionSet;
import com.galvitix.electroserver4.servers.domain.WordList;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryConfigurationService {

    private static final Logger logger = LoggerFactory.getLogger(RegistryConfigurationService.class);
    /**
     * Filled in place by getConfiguration and returned to the caller; the same object is passed to
     * verifyGatewayAddresses, which reads its license back from it.
     */
    private final RegistryConfiguration configuration;
    private final DatabaseServer dbServer;
    /**
     * Injected pool whose core size getConfiguration overwrites with the database scheduler
     * setting at the end of each load.
     */
    private final ScheduledThreadPoolExecutor scheduledExecutor;
    /**
     * Injected pool whose core and maximum sizes getConfiguration overwrites with the database
     * worker settings at the end of each load.
     */
    private final ThreadPoolExecutor executor;
    /**
     * Read once from RunningStandalone at construction; gateway addresses are checked against the
     * license only when this is true.
     */
    private final boolean standalone;

    public RegistryConfigurationService(RegistryConfiguration configuration, DatabaseServer dbServer, RunningStandalone standalone, ScheduledThreadPoolExecutor scheduledExecutor, ThreadPoolExecutor executor) {
        this.configuration = configuration;
        this.dbServer = dbServer;
        this.scheduledExecutor = scheduledExecutor;
        this.executor = executor;
        this.standalone = standalone.isStandalone();
    }

    /**
     * Loads every settings group and returns the same configuration instance given to the
     * constructor, not a new one. Failures differ by stage: a failed registry-settings read
     * becomes a StartUpException, and an unresolvable gateway host becomes a RuntimeException.
     * License address mismatches do not throw; they are only collected as configuration errors for
     * the caller to inspect.
     */
    public RegistryConfiguration getConfiguration() {
        RegistrySettings registrySettings;
        try {
            registrySettings = dbServer.getRegistrySettingsDao().load();
        } catch (Exception e) {
            // Any failure of this first database read, whatever its type, is reported as a
            // StartUpException with the original as cause, because every later step needs
            // registrySettings.
            throw new StartUpException("Unable to establish connection to database.  Please ensure another instance of the server is not running.", e);
        }

        // set the container listener settings
        ListenerConfiguration gatewayListener = new ListenerConfiguration();
        gatewayListener.setHost(registrySettings.getListenerIp());
        gatewayListener.setPort(registrySettings.getListenerPort());
        configuration.setListener(gatewayListener);
        configuration.setNodeName(registrySettings.getServerName());
        // Charset.forName throws an unchecked exception for an unknown or malformed charset name;
        // it is not caught here, so it ends the load.
        configuration.setCharacterSet(Charset.forName(registrySettings.getCharacterSet()));
        configuration.setKeystorePassword(registrySettings.getKeystorePassword());

        LicenseManager licenseManager = createLicenseManager();

        // The license id comes from registry settings; a null result means no stored license
        // matched and leads to the default license.
        StoredLicense storedLicense = dbServer.getLicenseDao().load(registrySettings.getLicenseId());

        License license;
        boolean defaultLoaded = false;

        // Three cases fall back to the default license: no stored license, a stored license that
        // loads but is expiring with a date already past, and one whose loading throws
        // LicenseException. Only the last case is logged.
        if (storedLicense == null) {
            license = loadDefaultLicense(dbServer, licenseManager);
            defaultLoaded = true;
        } else {
            try {
                license = licenseManager.loadLicense(storedLicense);

                // Expiry is compared with the current time at load; a license that is not expiring
                // is kept whatever its expiration date.
                if (license.isExpiringLicense() && license.getExpirationDate().before(new Date())) {
                    license = loadDefaultLicense(dbServer, licenseManager);
                    defaultLoaded = true;
                }

            } catch (LicenseException e) {
                license = loadDefaultLicense(dbServer, licenseManager);
                defaultLoaded = true;

                if (logger.isErrorEnabled()) {
                    logger.error("Error occurred when loading license [" + e.getMessage() + "]");
                    logger.error("Defaulting to demo license");
                }
            }
        }

        // The recorded license id must match the license actually used, so after a fallback it
        // comes from the default stored license rather than from registry settings. For example,
        // if settings name license 7 and it fails to load, the default license's id is recorded,
        // not 7.
        if (defaultLoaded == true) {
            configuration.setLicenseId(dbServer.getLicenseDao().loadDefaultLicense().getLicenseId());
        } else {
            configuration.setLicenseId(registrySettings.getLicenseId());
        }

        configuration.setLicense(license);

        configuration.setHotDeployExtensions(registrySettings.isExtensionHotDeploy());
        configuration.setHotDeploySweepInterval(registrySettings.getHotDeploySweepInterval());
        configuration.setServerTempDirectory(registrySettings.getServerTempDirectory());
        configuration.setFileStoreDirectory(registrySettings.getFileStoreDirectory());

        if (logger.isDebugEnabled()) {
            logger.debug("Registry Settings loaded...");
        }

        CommunicationSettings communicationSettings = dbServer.getCommunicationSettingsDao().load();
        configuration.setMaximumQueuedMessages(communicationSettings.getMaxQueuedMessages());
        configuration.setTimeout(communicationSettings.getTimeout());
        configuration.setMaxInboundMessageLength(communicationSettings.getMaxInboundMessageLength());
        configuration.setMaxOutboundMessageLength(communicationSettings.getMaxOutboundMessageLength());
        configuration.setMaxConcurrentUsers(communicationSettings.getMaxConcurrentUsers());
        configuration.setPolicyConfiguration(communicationSettings.getPolicyConfiguration());

        // Clamps the configured user limit to the license's. With a license allowing 50 users and
        // a configured maximum of 100, the maximum becomes 50; when warn logging is enabled, the
        // mismatch is also logged and recorded as a configuration warning. A license that is not
        // user-limited leaves the configured value untouched.
        if (license.isUsersLimited() && configuration.getMaxConcurrentUsers() > license.getMaximumUsers()) {
            if (logger.isWarnEnabled()) {
                String warningMsg = "Server license only allows for " + license.getMaximumUsers() + " users" + " but the registry is configured for " + configuration.getMaxConcurrentUsers() + " users.";
                configuration.addConfigurationWarning(warningMsg);
                logger.warn(warningMsg);
                logger.warn("Setting maximum users to " + license.getMaximumUsers());
            }

            configuration.setMaxConcurrentUsers(license.getMaximumUsers());
        }

        configuration.setUserIdleDisconnectTime(communicationSettings.getUserIdleDisconnectTime());
        configuration.setClientIdleDisconnectTime(communicationSettings.getClientIdleDisconnectTime());

        if (logger.isDebugEnabled()) {
            logger.debug("Communication Settings loaded...");
        }

        ThreadSettings threadSettings = dbServer.getThreadSettingsDao().load();
        configuration.setThreadingConfiguration(new ThreadingConfiguration(threadSettings));

        if (logger.isDebugEnabled()) {
            logger.debug("Thread Settings loaded...");
        }

        ThreadPoolSettings threadPoolSettings = dbServer.getThreadPoolSettingsDao().load();
        configuration.setThreadPoolConfiguration(new ThreadPoolConfiguration(threadPoolSettings));

        if (logger.isDebugEnabled()) {
            logger.debug("Thread Pool Settings loaded...");
        }

        Collection<UserPermissionSet> permissionSets = dbServer.getUserPermissionSetDao().loadUserPermissionSets();
        // The permission sets are converted once here; the resulting object also carries the name
        // of the set marked as default.
        UserPermissionsConfiguration permissionConfiguration = new UserPermissionsConfiguration(permissionSets);
        configuration.setUserPermissionsConfig(permissionConfiguration);

        if (logger.isDebugEnabled()) {
            logger.debug("User Permissions loaded...");
        }

        Collection<WordList> wordLists = dbServer.getWordListDao().loadWordLists();
        WordListConfiguration wordListConfiguration = new WordListConfiguration(wordLists);
        configuration.setWordLists(wordListConfiguration);

        Collection<LanguageFilter> languageFilters = dbServer.getLanguageFilterDao().loadLanguageFilters();
        // One LanguageFilterConfiguration per stored filter, in the DAO collection's iteration
        // order.
        List<LanguageFilterConfiguration> languageFilterConfigs = new ArrayList<LanguageFilterConfiguration>(languageFilters.size());
        for (LanguageFilter languageFilter : languageFilters) {
            LanguageFilterConfiguration languageFilterConfiguration = new LanguageFilterConfiguration(languageFilter);
            languageFilterConfigs.add(languageFilterConfiguration);
        }

        configuration.setLanguageFilterConfigs(languageFilterConfigs);

        LanguageFilterDefaults languageFilterDefaults = dbServer.getLanguageFilterDao().loadLanguageFilterDefaults();

        // Holds one entry per message category whose default filtering is enabled; a disabled
        // category is absent from the list rather than present with enabled set to false.
        List<EntityFilterConfiguration> entityFilterConfigs = new ArrayList<EntityFilterConfiguration>();

        EntityFilterConfiguration entityFilterConfig;

        if (languageFilterDefaults.isUserNamesEnabled()) {
            entityFilterConfig = new EntityFilterConfiguration();
            entityFilterConfig.setEntityName(LanguageFilterEntityType.UserNames.getEntityName());
            // The filter is referred to by its numeric id turned into a string, so id 3 becomes
            // "3"; each category below follows the same convention.
            entityFilterConfig.setFilterName(Integer.toString(languageFilterDefaults.getUserNamesFilterId()));
            entityFilterConfig.setEnabled(true);
            entityFilterConfigs.add(entityFilterConfig);
        }

        if (languageFilterDefaults.isZoneAndRoomNamesEnabled()) {
            entityFilterConfig = new EntityFilterConfiguration();
            entityFilterConfig.setEntityName(LanguageFilterEntityType.ZoneAndRoomNames.getEntityName());
            entityFilterConfig.setFilterName(Integer.toString(languageFilterDefaults.getZoneAndRoomNamesFilterId()));
            entityFilterConfig.setEnabled(true);
            entityFilterConfigs.add(entityFilterConfig);
        }

        if (languageFilterDefaults.isPrivateMessagesEnabled()) {
            entityFilterConfig = new EntityFilterConfiguration();
            entityFilterConfig.setEntityName(LanguageFilterEntityType.PrivateMessages.getEntityName());
            entityFilterConfig.setFilterName(Integer.toString(languageFilterDefaults.getPrivateMessagesFilterId()));
            entityFilterConfig.setEnabled(true);
            entityFilterConfigs.add(entityFilterConfig);
        }

        // Public messages are the only category carrying kick and ban rules. These come from a
        // separate FilterConfiguration whose id is stored in the defaults, and it is loaded only
        // when this category is enabled.
        if (languageFilterDefaults.isPublicMessagesEnabled()) {
            FilterConfiguration filterConfiguration = dbServer.getFilterConfigurationDao().loadFilterConfiguration(languageFilterDefaults.getFilterConfigurationId());
            entityFilterConfig = new EntityFilterConfiguration();
            entityFilterConfig.setEntityName(LanguageFilterEntityType.PublicMessages.getEntityName());
            entityFilterConfig.setFilterName(Integer.toString(languageFilterDefaults.getPublicMessagesFilterId()));
            entityFilterConfig.setBanDuration(filterConfiguration.getBanDuration());
            entityFilterConfig.setDeliverOnFailure(filterConfiguration.isDeliverOnFailure());
            entityFilterConfig.setEnabled(true);
            entityFilterConfig.setFailuresBeforeKick(filterConfiguration.getFailuresBeforeKick());
            entityFilterConfig.setKicksBeforeBan(filterConfiguration.getKicksBeforeBan());
            entityFilterConfig.setResetAfterKick(filterConfiguration.isResetAfterKick());
            entityFilterConfigs.add(entityFilterConfig);
        }


        configuration.setEntityFilterConfigs(entityFilterConfigs);

        if (logger.isDebugEnabled()) {
            logger.debug("Language Filters loaded...");
        }

        Collection<FloodingFilter> floodingFilters = dbServer.getFloodingFilterDao().loadFloodingFilters();
        List<FloodingFilterConfiguration> floodingFilterConfigs = new ArrayList<FloodingFilterConfiguration>(floodingFilters.size());
        for (FloodingFilter floodingFilter : floodingFilters) {
            floodingFilterConfigs.add(new FloodingFilterConfiguration(floodingFilter));
        }
        configuration.setFloodingFilterConfigs(floodingFilterConfigs);

        // The flooding defaults are kept apart from the per-filter list built above.
        DefaultFloodingFilterSettings defaultFloodingFilterSettings = dbServer.getFloodingFilterDao().loadDefaultFloodingFilterSettings();
        FloodingFilterDefaultConfiguration floodingFilterDefaultConfiguration = new FloodingFilterDefaultConfiguration(defaultFloodingFilterSettings);
        configuration.setFloodingFilterDefaultConfig(floodingFilterDefaultConfiguration);


        if (logger.isDebugEnabled()) {
            logger.debug("Flooding Filters loaded...");
        }

        // Plugins are loaded by type, so server plugins, login handlers and logout handlers end up
        // in three separate lists, each built by generatePluginConfigs.
        Collection<Plugin> serverPlugins = dbServer.getPluginDao().loadPluginsByType(PluginConfigurationType.ServerLevelPlugin);
        List<ExtensionComponentConfiguration> serverPluginConfigs = generatePluginConfigs(serverPlugins);
        configuration.setPlugins(serverPluginConfigs);

        if (logger.isDebugEnabled()) {
            logger.debug("Server Plugins loaded...");
        }

        Collection<Plugin> loginEventHandlers = dbServer.getPluginDao().loadPluginsByType(PluginConfigurationType.LoginEventHandler);
        List<ExtensionComponentConfiguration> loginHandlerConfigs = generatePluginConfigs(loginEventHandlers);
        configuration.setLoginEventHandlers(loginHandlerConfigs);

        if (logger.isDebugEnabled()) {
            logger.debug("Login event handlers loaded...");
        }

        Collection<Plugin> logoutEventHandlers = dbServer.getPluginDao().loadPluginsByType(PluginConfigurationType.LogoutEventHandler);
        List<ExtensionComponentConfiguration> logoutHandlerConfigs = generatePluginConfigs(logoutEventHandlers);
        configuration.setLogoutEventHandlers(logoutHandlerConfigs);

        if (logger.isDebugEnabled()) {
            logger.debug("Logout event handlers loaded...");
        }

        // Zones are known only as names shared by persistent rooms. The distinct names are loaded
        // first, then each zone's rooms are fetched by a further query per zone.
        Collection<String> zoneNames = dbServer.getPersistentRoomDao().loadUniqueZoneNames();

        List<ZoneConfiguration> zoneConfigs = new ArrayList<ZoneConfiguration>(zoneNames.size());
        for (String zoneName : zoneNames) {
            ZoneConfiguration zoneConfig = new ZoneConfiguration();
            zoneConfig.setZoneName(zoneName);
            Collection<PersistentRoom> rooms = dbServer.getPersistentRoomDao().loadPersistentRoomsByZone(zoneName);
            for (PersistentRoom room : rooms) {
                RoomConfiguration roomConfig = new RoomConfiguration(room);
                zoneConfig.addRoom(roomConfig);
            }
            zoneConfigs.add(zoneConfig);
        }
        configuration.setZones(zoneConfigs);

        if (logger.isDebugEnabled()) {
            logger.debug("Persistent Rooms loaded...");
        }

        Collection<Gateway> gateways = dbServer.getGatewayDao().loadGateways();

        if (logger.isDebugEnabled()) {
            logger.debug("Loaded " + gateways.size() + " gateways...");
        }

        // A set, so a host used by several listeners counts once when compared with the licensed
        // addresses.
        Collection<InetAddress> usedGatewayAddresses = new HashSet<InetAddress>();
        GatewayHostConfiguration gatewayConfig;
        GatewayListenerConfiguration listenerConfig;

        try {

            for (Gateway gateway : gateways) {
                gatewayConfig = new GatewayHostConfiguration(gateway);

                Collection<GatewayListener> listeners = dbServer.getGatewayListenerDao().loadByGatewayId(gateway.getGatewayId());

                for (GatewayListener listener : listeners) {
                    // Each listener host name is resolved to an address here, which may involve a
                    // DNS lookup. A name that cannot be resolved aborts the whole load through the
                    // RuntimeException below, even when no address check follows.
                    usedGatewayAddresses.add(InetAddress.getByName(listener.getHostName()));
                    listenerConfig = new GatewayListenerConfiguration(listener);
                    gatewayConfig.addListener(listenerConfig);
                }

                configuration.addGatewayConfiguration(gatewayConfig);
            }

        } catch (UnknownHostException e) {
            throw new RuntimeException(e);
        }

        // The address check applies only to standalone runs with an IP-restricted license; in
        // every other case the resolved addresses go unused.
        if (standalone) {
            if (license.isIpRestricted()) {
                verifyGatewayAddresses(configuration, usedGatewayAddresses);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Gateways loaded...");
        }

        // ThreadPoolExecutor rejects a maximum below the core size, so the core is set before the
        // maximum unless it exceeds the current maximum. On newer JDKs, raising the core above the
        // current maximum is also rejected.
        scheduledExecutor.setCorePoolSize(configuration.getThreadPoolConfiguration().getSchedulerCorePoolSize());
        // Worked example with a current maximum of 10: settings of core 20 and maximum 30 raise
        // the maximum to 30 first, then set core 20, then set maximum 30 again. Settings of core 4
        // and maximum 8 skip this branch, set core 4, then lower the maximum to 8.
        if (configuration.getThreadPoolConfiguration().getWorkerCorePoolSize() > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(configuration.getThreadPoolConfiguration().getWorkerMaximumPoolSize());
        }
        executor.setCorePoolSize(configuration.getThreadPoolConfiguration().getWorkerCorePoolSize());
        executor.setMaximumPoolSize(configuration.getThreadPoolConfiguration().getWorkerMaximumPoolSize());

        return configuration;
    }

    /**
     * The manager that checks the stored licences, the default one included.
     */
    protected LicenseManager createLicenseManager() {
        // Overridable factory; getConfiguration calls it once per load and uses the returned
        // manager both for the stored license and for any default-license fallback.
        return new LicenseManager();
    }

    /**
     * Compares the resolved gateway addresses with the addresses listed in the license, in both
     * directions. Mismatches do not throw; each becomes a StartUpException added to the
     * configuration's errors, so every mismatch is reported, not just the first.
     */
    private static void verifyGatewayAddresses(RegistryConfiguration configuration, Collection<InetAddress> usedGatewayAddresses) {
        Collection<InetAddress> licensedGatewayAddresses = configuration.getLicense().getListenerAddresses();

        for (InetAddress gatewayAddress : usedGatewayAddresses) {
            if (licensedGatewayAddresses.remove(gatewayAddress) == false) {
                configuration.addConfigurationError(new StartUpException("Address " + gatewayAddress.getHostName() + " (" + gatewayAddress.getHostAddress() + ") is not licensed."));
            }
        }

        if (licensedGatewayAddresses.isEmpty() == false) {
            try {
                // Licensed addresses equal to the loopback address or to this machine's local host
                // address are exempt from the must-be-used rule. Resolving either one can throw
                // UnknownHostException, which is rethrown unchecked.
                InetAddress loopBack = InetAddress.getByName("127.0.0.1");
                InetAddress localhost = InetAddress.getLocalHost();
                for (InetAddress licenseAddress : licensedGatewayAddresses) {
                    if (licenseAddress.equals(localhost) || licenseAddress.equals(loopBack)) {
                        // local addresses need not be in use
                    } else {
                        configuration.addConfigurationError(new StartUpException("You must use all IPs specified in the license file.  IP " + licenseAddress.getHostName() + " (" + licenseAddress.getHostAddress() + ") not in use."));
                    }

                }
            } catch (UnknownHostException e) {
                throw new RuntimeException(e);
            }

        }

    }

    /**
     * Loads the default stored license and checks it with the given manager. Nothing here catches
     * a LicenseException, so a default license that fails to load ends getConfiguration instead of
     * falling back further.
     */
    private static License loadDefaultLicense(DatabaseServer dbServer, LicenseManager licenseManager) {
        StoredLicense storedLicense = dbServer.getLicenseDao().loadDefaultLicense();

        return licenseManager.loadLicense(storedLicense);
    }

    /**
     * Wraps each plugin in an ExtensionComponentConfiguration, keeping the collection's iteration
     * order; an empty collection gives an empty list.
     */
    private static List<ExtensionComponentConfiguration> generatePluginConfigs(Collection<Plugin> plugins) {
        List<ExtensionComponentConfiguration> pluginConfigs = new ArrayList<ExtensionComponentConfiguration>(plugins.size());
        for (Plugin plugin : plugins) {
            pluginConfigs.add(new ExtensionComponentConfiguration(plugin));
        }

        return pluginConfigs;
    }
}
