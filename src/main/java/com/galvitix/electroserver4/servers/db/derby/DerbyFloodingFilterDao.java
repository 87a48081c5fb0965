/*
 * Loads the named flooding filters and the default flooding filter settings. Named filters are
 * mapped by this class's own read method. The single settings row maps to a different type, so it
 * uses an inline row reader.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.FloodingFilterDao;
import com.galvitix.electroserver4.servers.domain.DefaultFloodingFilterSettings;
import com.galvitix.electroserver4.servers.domain.FloodingFilter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the FLOODING_FILTER rows and the DEFAULT_FLOODING_FILTER_SETTINGS row.
 */
public class DerbyFloodingFilterDao extends DerbyDao<FloodingFilter> implements FloodingFilterDao {

    public DerbyFloodingFilterDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<FloodingFilter> loadFloodingFilters() {
        // Rows come back sorted by name.
        return query("SELECT * FROM FLOODING_FILTER ORDER BY NAME");
    }

    public FloodingFilter read(ResultSet row) throws SQLException {
        FloodingFilter filter = new FloodingFilter();
        filter.setName(row.getString("NAME"));
        filter.setMaxDuplicateMessages(row.getInt("MAX_DUPLICATE_MESSAGES"));
        // The window duration is read as a long, while both message limits are ints.
        filter.setSlidingWindowDuration(row.getLong("SLIDING_WINDOW_DURATION"));
        filter.setMaxMessagesInWindow(row.getInt("MAX_MESSAGES_IN_WINDOW"));
        return filter;
    }

    public DefaultFloodingFilterSettings loadDefaultFloodingFilterSettings() {
        // This inline reader replaces the class's read method for this one query, and only the
        // first row of the result is used. FILTER_NAME is kept as text rather than as a loaded
        // filter.
        return query("SELECT * FROM DEFAULT_FLOODING_FILTER_SETTINGS", new DerbyEngine.RowReader<DefaultFloodingFilterSettings>() {
            public DefaultFloodingFilterSettings read(ResultSet row) throws SQLException {
                DefaultFloodingFilterSettings settings = new DefaultFloodingFilterSettings();
                settings.setEnabled(row.getBoolean("ENABLED"));
                settings.setFilterName(row.getString("FILTER_NAME"));
                settings.setFailuresBeforeKick(row.getInt("FAILURES_BEFORE_KICK"));
                settings.setKicksBeforeBan(row.getInt("KICKS_BEFORE_BAN"));
                settings.setBanDuration(row.getInt("BAN_DURATION"));
                settings.setResetAfterKick(row.getBoolean("RESET_AFTER_KICK"));
                return settings;
            }
        }).get(0);
    }
}
