/*
 * Loads the registry settings row and maps its server name, listener address and port, character
 * set, keystore password, license id, hot-deploy options and directories into a RegistrySettings.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.RegistrySettingsDao;
import com.galvitix.electroserver4.servers.domain.RegistrySettings;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the REGISTRY_SETTINGS row.
 */
public class DerbyRegistrySettingsDao extends DerbyDao<RegistrySettings> implements RegistrySettingsDao {

    public DerbyRegistrySettingsDao(DerbyEngine engine) {
        super(engine);
    }

    public RegistrySettings load() {
        // Only the first row is used; any further rows are ignored.
        return query("SELECT * FROM REGISTRY_SETTINGS").get(0);
    }

    public RegistrySettings read(ResultSet row) throws SQLException {
        RegistrySettings settings = new RegistrySettings();
        settings.setServerName(row.getString("SERVER_NAME"));
        settings.setListenerIp(row.getString("LISTENER_IP"));
        settings.setListenerPort(row.getInt("LISTENER_PORT"));
        settings.setCharacterSet(row.getString("CHARACTER_SET"));
        settings.setKeystorePassword(row.getString("KEYSTORE_PASSWORD"));
        // Only the license id is kept; the license itself can be read with DerbyLicenseDao.load.
        settings.setLicenseId(row.getInt("LICENSE_ID"));
        settings.setExtensionHotDeploy(row.getBoolean("EXTENSION_HOT_DEPLOY"));
        settings.setHotDeploySweepInterval(row.getInt("HOT_DEPLOY_SWEEP_INTERVAL"));
        settings.setServerTempDirectory(row.getString("SERVER_TEMP_DIRECTORY"));
        settings.setFileStoreDirectory(row.getString("FILE_STORE_DIRECTORY"));
        return settings;
    }
}
