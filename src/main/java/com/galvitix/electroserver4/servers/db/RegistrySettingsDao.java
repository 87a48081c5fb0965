package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.RegistrySettings;

/**
 * Reads the registry settings row.
 */
public interface RegistrySettingsDao {

    RegistrySettings load();
}
