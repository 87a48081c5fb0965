package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.FilterConfiguration;

/**
 * Reads language filter kick and ban settings.
 */
public interface FilterConfigurationDao {

    FilterConfiguration loadFilterConfiguration(int filterConfigurationId);
}
