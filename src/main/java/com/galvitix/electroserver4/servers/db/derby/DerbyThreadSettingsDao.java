/*
 * Loads the thread settings row: the processor thread count and whether an executor filter is
 * used.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.ThreadSettingsDao;
import com.galvitix.electroserver4.servers.domain.ThreadSettings;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the THREAD_SETTINGS row.
 */
public class DerbyThreadSettingsDao extends DerbyDao<ThreadSettings> implements ThreadSettingsDao {

    public DerbyThreadSettingsDao(DerbyEngine engine) {
        super(engine);
    }

    public ThreadSettings load() {
        // Takes the first row of the result; any others are ignored.
        return query("SELECT * FROM THREAD_SETTINGS").get(0);
    }

    public ThreadSettings read(ResultSet row) throws SQLException {
        ThreadSettings settings = new ThreadSettings();
        settings.setProcessorThreadCount(row.getInt("PROCESSOR_THREAD_COUNT"));
        settings.setUseExecutorFilter(row.getBoolean("USE_EXECUTOR_FILTER"));
        return settings;
    }
}
