package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.CommunicationSettings;

/**
 * Reads the communication settings row.
 */
public interface CommunicationSettingsDao {

    CommunicationSettings load();
}
