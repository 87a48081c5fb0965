package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.ThreadPoolSettings;

/**
 * Reads the thread pool settings row.
 */
public interface ThreadPoolSettingsDao {

    ThreadPoolSettings load();
}
