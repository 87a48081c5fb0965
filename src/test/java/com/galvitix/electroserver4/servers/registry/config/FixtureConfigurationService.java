package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.entities.License;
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
import com.galvitix.electroserver4.servers.domain.FilterConfiguration;
import com.galvitix.electroserver4.servers.domain.FloodingFilter;
import com.galvitix.electroserver4.servers.domain.Gateway;
import com.galvitix.electroserver4.servers.domain.GatewayListener;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;
import com.galvitix.electroserver4.servers.domain.LanguageFilterDefaults;
import com.galvitix.electroserver4.servers.domain.PersistentRoom;
import com.galvitix.electroserver4.servers.domain.Plugin;
import com.galvitix.electroserver4.servers.domain.RegistrySettings;

import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The test fixture's stand-in for RegistryConfigurationService: no licence can pass the real
 * check, so the tests begin behind it. It reads the database through the real DAOs exactly as the
 * real service does, and uses the License value the fixture constructs instead of a stored one.
 * The licence rules that follow the check stay: an expired licence falls back to the default one
 * (which the check refuses), the user cap, and the licensed gateway addresses when standalone.
 */
public class FixtureConfigurationService extends RegistryConfigurationService {

    /**
     * The licence the next started registry gets.
     */
    public static volatile License license;
    private final RegistryConfiguration configuration;
    private final DatabaseServer dbServer;
    private final ScheduledThreadPoolExecutor scheduledExecutor;
    private final ThreadPoolExecutor executor;
    private final boolean standalone;

    public FixtureConfigurationService(RegistryConfiguration configuration, DatabaseServer dbServer, RunningStandalone standalone, ScheduledThreadPoolExecutor scheduledExecutor, ThreadPoolExecutor executor) {
        super(configuration, dbServer, standalone, scheduledExecutor, executor);
        this.configuration = configuration;
        this.dbServer = dbServer;
        this.scheduledExecutor = scheduledExecutor;
        this.executor = executor;
        this.standalone = standalone.isStandalone();
    }

    @Override
    public RegistryConfiguration getConfiguration() {
        RegistrySettings registrySettings = dbServer.getRegistrySettingsDao().load();
        ListenerConfiguration gatewayListener = new ListenerConfiguration();
        gatewayListener.setHost(registrySettings.getListenerIp());
        gatewayListener.setPort(registrySettings.getListenerPort());
        configuration.setListener(gatewayListener);
        configuration.setNodeName(registrySettings.getServerName());
        configuration.setCharacterSet(Charset.forName(registrySettings.getCharacterSet()));
        configuration.setKeystorePassword(registrySettings.getKeystorePassword());

        License license = FixtureConfigurationService.license;
        if (license.isExpiringLicense() && license.getExpirationDate().before(new Date())) {
            license = new LicenseManager().loadLicense(dbServer.getLicenseDao().loadDefaultLicense());
        }
        configuration.setLicenseId(registrySettings.getLicenseId());
        configuration.setLicense(license);
        configuration.setHotDeployExtensions(registrySettings.isExtensionHotDeploy());
        configuration.setHotDeploySweepInterval(registrySettings.getHotDeploySweepInterval());
        configuration.setServerTempDirectory(registrySettings.getServerTempDirectory());
        configuration.setFileStoreDirectory(registrySettings.getFileStoreDirectory());

        CommunicationSettings communicationSettings = dbServer.getCommunicationSettingsDao().load();
        configuration.setMaximumQueuedMessages(communicationSettings.getMaxQueuedMessages());
        configuration.setTimeout(communicationSettings.getTimeout());
        configuration.setMaxInboundMessageLength(communicationSettings.getMaxInboundMessageLength());
        configuration.setMaxOutboundMessageLength(communicationSettings.getMaxOutboundMessageLength());
        configuration.setMaxConcurrentUsers(communicationSettings.getMaxConcurrentUsers());
        configuration.setPolicyConfiguration(communicationSettings.getPolicyConfiguration());
        if (license.isUsersLimited() && configuration.getMaxConcurrentUsers() > license.getMaximumUsers()) {
            configuration.setMaxConcurrentUsers(license.getMaximumUsers());
        }
        configuration.setUserIdleDisconnectTime(communicationSettings.getUserIdleDisconnectTime());
        configuration.setClientIdleDisconnectTime(communicationSettings.getClientIdleDisconnectTime());
        configuration.setThreadingConfiguration(new ThreadingConfiguration(dbServer.getThreadSettingsDao().load()));
        configuration.setThreadPoolConfiguration(new ThreadPoolConfiguration(dbServer.getThreadPoolSettingsDao().load()));
        configuration.setUserPermissionsConfig(new UserPermissionsConfiguration(dbServer.getUserPermissionSetDao().loadUserPermissionSets()));
        configuration.setWordLists(new WordListConfiguration(dbServer.getWordListDao().loadWordLists()));

        List<LanguageFilterConfiguration> languageFilterConfigs = new ArrayList<LanguageFilterConfiguration>();
        for (LanguageFilter languageFilter : dbServer.getLanguageFilterDao().loadLanguageFilters()) {
            languageFilterConfigs.add(new LanguageFilterConfiguration(languageFilter));
        }
        configuration.setLanguageFilterConfigs(languageFilterConfigs);
        LanguageFilterDefaults defaults = dbServer.getLanguageFilterDao().loadLanguageFilterDefaults();
        List<EntityFilterConfiguration> entityFilterConfigs = new ArrayList<EntityFilterConfiguration>();
        if (defaults.isUserNamesEnabled()) {
            entityFilterConfigs.add(entityFilter(LanguageFilterEntityType.UserNames, defaults.getUserNamesFilterId()));
        }
        if (defaults.isZoneAndRoomNamesEnabled()) {
            entityFilterConfigs.add(entityFilter(LanguageFilterEntityType.ZoneAndRoomNames, defaults.getZoneAndRoomNamesFilterId()));
        }
        if (defaults.isPrivateMessagesEnabled()) {
            entityFilterConfigs.add(entityFilter(LanguageFilterEntityType.PrivateMessages, defaults.getPrivateMessagesFilterId()));
        }
        if (defaults.isPublicMessagesEnabled()) {
            FilterConfiguration filterConfiguration = dbServer.getFilterConfigurationDao().loadFilterConfiguration(defaults.getFilterConfigurationId());
            EntityFilterConfiguration entityFilterConfig = entityFilter(LanguageFilterEntityType.PublicMessages, defaults.getPublicMessagesFilterId());
            entityFilterConfig.setBanDuration(filterConfiguration.getBanDuration());
            entityFilterConfig.setDeliverOnFailure(filterConfiguration.isDeliverOnFailure());
            entityFilterConfig.setFailuresBeforeKick(filterConfiguration.getFailuresBeforeKick());
            entityFilterConfig.setKicksBeforeBan(filterConfiguration.getKicksBeforeBan());
            entityFilterConfig.setResetAfterKick(filterConfiguration.isResetAfterKick());
            entityFilterConfigs.add(entityFilterConfig);
        }
        configuration.setEntityFilterConfigs(entityFilterConfigs);

        List<FloodingFilterConfiguration> floodingFilterConfigs = new ArrayList<FloodingFilterConfiguration>();
        for (FloodingFilter floodingFilter : dbServer.getFloodingFilterDao().loadFloodingFilters()) {
            floodingFilterConfigs.add(new FloodingFilterConfiguration(floodingFilter));
        }
        configuration.setFloodingFilterConfigs(floodingFilterConfigs);
        configuration.setFloodingFilterDefaultConfig(new FloodingFilterDefaultConfiguration(dbServer.getFloodingFilterDao().loadDefaultFloodingFilterSettings()));

        configuration.setPlugins(plugins(PluginConfigurationType.ServerLevelPlugin));
        configuration.setLoginEventHandlers(plugins(PluginConfigurationType.LoginEventHandler));
        configuration.setLogoutEventHandlers(plugins(PluginConfigurationType.LogoutEventHandler));

        List<ZoneConfiguration> zoneConfigs = new ArrayList<ZoneConfiguration>();
        for (String zoneName : dbServer.getPersistentRoomDao().loadUniqueZoneNames()) {
            ZoneConfiguration zoneConfig = new ZoneConfiguration();
            zoneConfig.setZoneName(zoneName);
            for (PersistentRoom room : dbServer.getPersistentRoomDao().loadPersistentRoomsByZone(zoneName)) {
                zoneConfig.addRoom(new RoomConfiguration(room));
            }
            zoneConfigs.add(zoneConfig);
        }
        configuration.setZones(zoneConfigs);

        Collection<InetAddress> usedGatewayAddresses = new HashSet<InetAddress>();
        try {
            for (Gateway gateway : dbServer.getGatewayDao().loadGateways()) {
                GatewayHostConfiguration gatewayConfig = new GatewayHostConfiguration(gateway);
                for (GatewayListener listener : dbServer.getGatewayListenerDao().loadByGatewayId(gateway.getGatewayId())) {
                    usedGatewayAddresses.add(InetAddress.getByName(listener.getHostName()));
                    gatewayConfig.addListener(new GatewayListenerConfiguration(listener));
                }
                configuration.addGatewayConfiguration(gatewayConfig);
            }
            if (standalone && license.isIpRestricted()) {
                Collection<InetAddress> licensed = license.getListenerAddresses();
                for (InetAddress address : usedGatewayAddresses) {
                    if (!licensed.remove(address)) {
                        configuration.addConfigurationError(new com.galvitix.electroserver4.entities.exceptions.StartUpException("Address " + address.getHostAddress() + " is not licensed."));
                    }
                }
            }
        } catch (java.net.UnknownHostException e) {
            throw new RuntimeException(e);
        }

        scheduledExecutor.setCorePoolSize(configuration.getThreadPoolConfiguration().getSchedulerCorePoolSize());
        executor.setCorePoolSize(configuration.getThreadPoolConfiguration().getWorkerCorePoolSize());
        executor.setMaximumPoolSize(configuration.getThreadPoolConfiguration().getWorkerMaximumPoolSize());
        return configuration;
    }

    private static EntityFilterConfiguration entityFilter(LanguageFilterEntityType type, int filterId) {
        EntityFilterConfiguration entityFilterConfig = new EntityFilterConfiguration();
        entityFilterConfig.setEntityName(type.getEntityName());
        entityFilterConfig.setFilterName(Integer.toString(filterId));
        entityFilterConfig.setEnabled(true);
        return entityFilterConfig;
    }

    private List<ExtensionComponentConfiguration> plugins(PluginConfigurationType type) {
        List<ExtensionComponentConfiguration> pluginConfigs = new ArrayList<ExtensionComponentConfiguration>();
        for (Plugin plugin : dbServer.getPluginDao().loadPluginsByType(type)) {
            pluginConfigs.add(new ExtensionComponentConfiguration(plugin));
        }
        return pluginConfigs;
    }
}
