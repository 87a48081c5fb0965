package com.galvitix.electroserver4.servers.registry;

/**
 * Memory (bytes) and system load of the registry's JVM, for the web admin. The load is the
 * one-minute system load average, negative where the platform has none.
 */
public class RegistryStatistics {

    private long freeMemory;
    private long maxMemory;
    private long totalMemory;
    private double cpuLoad;

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public double getCpuLoad() {
        return cpuLoad;
    }

    public void setCpuLoad(double cpuLoad) {
        this.cpuLoad = cpuLoad;
    }
}
