package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.ThreadSettings;

/**
 * Reads the thread settings row.
 */
public interface ThreadSettingsDao {

    ThreadSettings load();
}
