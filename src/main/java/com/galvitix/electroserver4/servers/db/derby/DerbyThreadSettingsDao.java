package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.ThreadSettingsDao;
import com.galvitix.electroserver4.servers.domain.ThreadSettings;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the THREAD_SETTINGS row.
 */
public class DerbyThreadSettingsDao implements ThreadSettingsDao, DerbyEngine.RowReader<ThreadSettings> {

    private final DerbyEngine engine;

    public DerbyThreadSettingsDao(DerbyEngine engine) {
        this.engine = engine;
    }

    public ThreadSettings load() {
        return engine.query("SELECT * FROM THREAD_SETTINGS", this).get(0);
    }

    public ThreadSettings read(ResultSet row) throws SQLException {
        ThreadSettings settings = new ThreadSettings();
        settings.setProcessorThreadCount(row.getInt("PROCESSOR_THREAD_COUNT"));
        settings.setUseExecutorFilter(row.getBoolean("USE_EXECUTOR_FILTER"));
        return settings;
    }
}
