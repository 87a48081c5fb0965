package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Factory for {@link IdleMonitor IdleMonitors}
 */
public class IdleMonitorFactory {


    /* ================ Instance Variables ================ */


    /**
     * Timer thread to be used for all monitors created.
     */
    private final ScheduledExecutorService scheduledExecutorService;


    /**
     * Configuration for registry where idle time is configured
     */
    private final RegistryConfiguration configuration;


    /* ================ Constructor ================ */


    /**
     * Constructor used by the PicoContainer.
     *
     * @param configuration               configuration for registry where idle time is configured
     * @param scheduledExecutorService    timer thread to be used for all monitors created.
     */
    public IdleMonitorFactory(RegistryConfiguration configuration, ScheduledExecutorService scheduledExecutorService) {
        this.configuration = configuration;
        this.scheduledExecutorService = scheduledExecutorService;
    }


    /* ================ Public API Methods ================ */


    /**
     * Creates a new IdleMonitor for a specific user.
     *
     * @param user user that we are monitoring
     *
     * @return new IdleMonitor instance for the specified user
     */
    public IdleMonitor newIdleMonitor(ConnectedUser user) {
        // Reads the idle limit in seconds. IdleMonitor converts it to milliseconds.
        IdleMonitor monitor = new IdleMonitor(user, configuration.getUserIdleDisconnectTime());

        // Fixed delay: each check starts 60 seconds after the previous one ends, so checks drift
        // later if a run is slow.
        ScheduledFuture<?> future =
                scheduledExecutorService.scheduleWithFixedDelay(monitor,
                                                                TimeUnit.SECONDS.toMillis(configuration.getUserIdleDisconnectTime()),
                                                                TimeUnit.SECONDS.toMillis(60),
                                                                TimeUnit.MILLISECONDS);
        // Attached before returning, so callers can always cancel() the monitor they receive.
        monitor.setControlFuture(future);
        return monitor;
    }
}
