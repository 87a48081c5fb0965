/*
 * Loads the thread pool settings row: core and maximum worker pool sizes and the scheduler core
 * pool size.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.ThreadPoolSettingsDao;
import com.galvitix.electroserver4.servers.domain.ThreadPoolSettings;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads the THREAD_POOL_SETTINGS row.
 */
public class DerbyThreadPoolSettingsDao extends DerbyDao<ThreadPoolSettings> implements ThreadPoolSettingsDao {

    public DerbyThreadPoolSettingsDao(DerbyEngine engine) {
        super(engine);
    }

    public ThreadPoolSettings load() {
        // Takes the first row of the result; any others are ignored.
        return query("SELECT * FROM THREAD_POOL_SETTINGS").get(0);
    }

    public ThreadPoolSettings read(ResultSet row) throws SQLException {
        ThreadPoolSettings settings = new ThreadPoolSettings();
        // The worker pool has a core size and a maximum size; the scheduler has only a core size.
        settings.setWorkerCorePoolSize(row.getInt("WORKER_CORE_POOL_SIZE"));
        settings.setWorkerMaximumPoolSize(row.getInt("WORKER_MAXIMUM_POOL_SIZE"));
        settings.setSchedulerCorePoolSize(row.getInt("SCHEDULER_CORE_POOL_SIZE"));
        return settings;
    }
}
