/*
 * Sends the gateway's JVM statistics to the registry every five seconds. Each run gathers memory
 * figures and the system load average, writes them through RegistryConnections, and then schedules
 * itself once more. Rescheduling and dispose() share this object's lock: once dispose() sets its
 * flag, no further run is scheduled and the pending one is cancelled.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.messages.internal.InternalGatewayStatsUpdateEvent;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.picocontainer.Disposable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsReporter implements Runnable, Disposable {

    private final static Logger logger = LoggerFactory.getLogger(StatisticsReporter.class);
    private static final int STATISTICS_REPORT_RATE = 5;    // how often to report the statistics, in seconds
    private final RegistryConnections registryConnections;
    private final ScheduledExecutorService scheduler;
    /**
     * This holds the one pending run; each reschedule replaces it.
     */
    private volatile ScheduledFuture<?> future;
    /**
     * This is only read or written while holding this object's lock.
     */
    private boolean disposed;

    public StatisticsReporter(RegistryConnections registryConnections, ScheduledExecutorService scheduler) {
        this.registryConnections = registryConnections;
        this.scheduler = scheduler;
    }

    /**
     *  Queries the JVM for statistics and then sends them to the registry.
     *  The stats are gathered from the <code>Runtime</code> and from the <code>OperatingSystemMXBean</code>.
     */
    public void run() {
        InternalGatewayStatsUpdateEvent statsEvent = new InternalGatewayStatsUpdateEvent();

        Runtime runtime = Runtime.getRuntime();
        statsEvent.setFreeMemory(runtime.freeMemory());
        statsEvent.setMaxMemory(runtime.maxMemory());
        statsEvent.setTotalMemory(runtime.totalMemory());

        OperatingSystemMXBean osStats = ManagementFactory.getOperatingSystemMXBean();
        // The load average comes from the OS MXBean, which returns a negative value on platforms
        // where it is unavailable; that value is sent unchanged.
        statsEvent.setCpuLoad(osStats.getSystemLoadAverage());


        if (logger.isDebugEnabled()) {
            logger.debug("Current free memory : " + statsEvent.getFreeMemory());
            logger.debug("Current max memory  : " + statsEvent.getMaxMemory());
            logger.debug("Current total memory: " + statsEvent.getTotalMemory());
            logger.debug("Current cpu load    : " + statsEvent.getCpuLoad());
        }

        registryConnections.write(statsEvent);

        // reschedule this task; a run started again after a registry reconnect replaces the
        // pending one, so one cycle keeps going
        synchronized (this) {
            if (disposed) {
                return;
            }
            // If run() is called while a run is already scheduled, say three seconds away, that
            // run is cancelled without interrupting it, and a fresh one is set five seconds out.
            if (null != future) {
                future.cancel(false);
            }
            future = scheduler.schedule(this, STATISTICS_REPORT_RATE, TimeUnit.SECONDS);
        }
    }

    /**
     * Setting the flag under the lock means a run that reaches its reschedule step after this
     * point returns instead of scheduling again; cancel(true) may also interrupt a run in
     * progress.
     */
    public void dispose() {
        synchronized (this) {
            disposed = true;
            if (null != future) {
                future.cancel(true);
            }
        }
    }
}
