/*
 * Loads one filter configuration by id and maps its row to a FilterConfiguration with a ban
 * duration, a deliver-on-failure flag, a failure limit before a kick, a kick limit before a ban
 * and a reset-after-kick flag.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.FilterConfigurationDao;
import com.galvitix.electroserver4.servers.domain.FilterConfiguration;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads FILTER_CONFIGURATION rows.
 */
public class DerbyFilterConfigurationDao extends DerbyDao<FilterConfiguration> implements FilterConfigurationDao {

    public DerbyFilterConfigurationDao(DerbyEngine engine) {
        super(engine);
    }

    public FilterConfiguration loadFilterConfiguration(int filterConfigurationId) {
        // Takes the first row of the result; the id is meant to select one row.
        return query("SELECT * FROM FILTER_CONFIGURATION WHERE FILTER_CONFIGURATION_ID = ?", filterConfigurationId).get(0);
    }

    /**
     * Reads only these five columns; any other column in the row is ignored.
     */
    public FilterConfiguration read(ResultSet row) throws SQLException {
        FilterConfiguration configuration = new FilterConfiguration();
        configuration.setBanDuration(row.getInt("BAN_DURATION"));
        configuration.setDeliverOnFailure(row.getBoolean("DELIVER_ON_FAILURE"));
        configuration.setFailuresBeforeKick(row.getInt("FAILURES_BEFORE_KICK"));
        configuration.setKicksBeforeBan(row.getInt("KICKS_BEFORE_BAN"));
        configuration.setResetAfterKick(row.getBoolean("RESET_AFTER_KICK"));
        return configuration;
    }
}
