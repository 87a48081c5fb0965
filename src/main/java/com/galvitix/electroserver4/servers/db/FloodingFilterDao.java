package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.DefaultFloodingFilterSettings;
import com.galvitix.electroserver4.servers.domain.FloodingFilter;

import java.util.Collection;

/**
 * Reads the flooding filters and the default flooding filter settings.
 */
public interface FloodingFilterDao {

    Collection<FloodingFilter> loadFloodingFilters();

    DefaultFloodingFilterSettings loadDefaultFloodingFilterSettings();
}
