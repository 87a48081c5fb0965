package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.managers.LicenseManager;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.db.DatabaseServer;
import com.galvitix.electroserver4.servers.domain.StoredLicense;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The test fixture's configuration service: no licence can pass the real check, so the tests
 * begin behind it. The product's getConfiguration runs as it is; only the loading of the licence
 * is replaced. The start's own stored licence, the fixture's LICENSE row, yields the License value
 * the fixture constructs; any other, the default licence of a fallback included, goes to the real
 * check, which refuses it.
 */
public class FixtureConfigurationService extends RegistryConfigurationService {

    /**
     * The LICENSE row that REGISTRY_SETTINGS names in a fixture's database.
     */
    public static final int LICENSE_ID = 2;
    /**
     * The licence the next started registry gets.
     */
    public static volatile License license;

    public FixtureConfigurationService(RegistryConfiguration configuration, DatabaseServer dbServer, RunningStandalone standalone, ScheduledThreadPoolExecutor scheduledExecutor, ThreadPoolExecutor executor) {
        super(configuration, dbServer, standalone, scheduledExecutor, executor);
    }

    @Override
    protected LicenseManager createLicenseManager() {
        final License fixtureLicense = license;
        return new LicenseManager() {
            @Override
            public License loadLicense(StoredLicense storedLicense) {
                return storedLicense.getLicenseId() == LICENSE_ID ? fixtureLicense : super.loadLicense(storedLicense);
            }
        };
    }
}
