/*
 * Runs the real RegistryConfigurationService against a temporary Derby database, once with
 * REGISTRY_SETTINGS naming an inserted LICENSE row 2 and once naming id 3. getConfiguration must
 * throw LicenseException both times, and by then the listener port, 9090, has already been read
 * from the settings. The executors belong to each test instance and are shut down after it.
 */
package com.galvitix.electroserver4.servers.registry.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvitix.electroserver4.entities.exceptions.LicenseException;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.db.derby.DerbyEngine;
import com.galvitix.electroserver4.servers.db.derby.TemporaryDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

/**
 * No licence key ships, so every licence is refused, the default one included, and the
 * configuration cannot be had.
 */
public class RegistryConfigurationServiceTest {

    /**
     * The rule gives each test its own temporary database, and the engine field below is taken
     * from it.
     */
    @Rule
    public final TemporaryDatabase database = new TemporaryDatabase();
    private final DerbyEngine engine = database.engine;
    private final ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
    /**
     * One thread with a SynchronousQueue has no waiting room: a task submitted while the thread is
     * busy is rejected instead of queued.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());

    @After
    public void stopExecutors() {
        // shutdownNow interrupts anything the service left running, so no threads outlive the
        // test.
        scheduler.shutdownNow();
        executor.shutdownNow();
    }

    @Test
    public void storedAndDefaultLicencesAreRefused() throws Exception {
        try (Connection connection = engine.getConnection()) {
            // Row 2 holds fixed text that no licence key can verify.
            PreparedStatement stored = connection.prepareStatement("INSERT INTO LICENSE VALUES (2, FALSE, ?, ?)");
            stored.setString(1, "unsigned text");
            stored.setString(2, "AAAA");
            stored.executeUpdate();
        }
        // 2 is the stored licence, 3 names none, so the default is loaded straight away.
        for (int licenseId = 2; licenseId <= 3; licenseId++) {
            try (Connection connection = engine.getConnection()) {
                PreparedStatement settings = connection.prepareStatement("UPDATE REGISTRY_SETTINGS SET LICENSE_ID = ?");
                settings.setInt(1, licenseId);
                settings.executeUpdate();
            }
            // A fresh configuration on each pass, so the port assertion reflects only what this
            // pass read.
            RegistryConfiguration configuration = new RegistryConfiguration();
            try {
                // Reaching fail means a licence passed the check.
                new RegistryConfigurationService(configuration, engine, new RunningStandalone(true), scheduler, executor).getConfiguration();
                fail("licence " + licenseId + " accepted");
            } catch (LicenseException expected) {
                // The registry settings were read before the licence check.
                assertEquals(9090, configuration.getListener().getPort());
            }
        }
    }
}
