/*
 * Reads the single COMMUNICATION_SETTINGS row. load runs the query through DerbyDao, which opens a
 * connection and calls read once per row; read copies each column into CommunicationSettings and
 * builds its policy file settings.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.db.CommunicationSettingsDao;
import com.galvitix.electroserver4.servers.domain.CommunicationSettings;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the COMMUNICATION_SETTINGS row.
 */
public class DerbyCommunicationSettingsDao extends DerbyDao<CommunicationSettings> implements CommunicationSettingsDao {

    public DerbyCommunicationSettingsDao(DerbyEngine engine) {
        super(engine);
    }

    public CommunicationSettings load() {
        // Takes the first row, so any further rows are ignored. An empty table makes get(0) throw
        // rather than return null as queryOne would.
        return query("SELECT * FROM COMMUNICATION_SETTINGS").get(0);
    }

    public CommunicationSettings read(ResultSet row) throws SQLException {
        CommunicationSettings settings = new CommunicationSettings();
        // getInt gives 0 for a NULL column, so an unset limit reads as zero.
        settings.setMaxQueuedMessages(row.getInt("MAX_QUEUED_MESSAGES"));
        settings.setTimeout(row.getInt("TIMEOUT"));
        settings.setMaxInboundMessageLength(row.getInt("MAX_INBOUND_MESSAGE_LENGTH"));
        settings.setMaxOutboundMessageLength(row.getInt("MAX_OUTBOUND_MESSAGE_LENGTH"));
        settings.setMaxConcurrentUsers(row.getInt("MAX_CONCURRENT_USERS"));
        settings.setUserIdleDisconnectTime(row.getInt("USER_IDLE_DISCONNECT_TIME"));
        settings.setClientIdleDisconnectTime(row.getInt("CLIENT_IDLE_DISCONNECT_TIME"));
        // The two flags go to the constructor, and the custom contents, which getString gives as
        // null for a NULL column, are set afterwards.
        PolicyFileConfiguration policy = new PolicyFileConfiguration(row.getBoolean("POLICY_FILE_ENABLED"), row.getBoolean("CUSTOM_POLICY_FILE_ENABLED"));
        policy.setCustomFileContents(row.getString("CUSTOM_POLICY_FILE_CONTENTS"));
        settings.setPolicyConfiguration(policy);
        return settings;
    }
}
