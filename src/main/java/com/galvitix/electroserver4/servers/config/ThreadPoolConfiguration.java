package com.galvitix.electroserver4.servers.config;

import com.galvitix.electroserver4.servers.domain.ThreadPoolSettings;

/**
 * Sizes of the worker and scheduler pools.
 */
public class ThreadPoolConfiguration {

    private int workerCorePoolSize = 10;
    /**
     * Unbounded by default: the pools are resized by setting the core size first, which the JDK
     * refuses when the new core exceeds the current maximum.
     */
    private int workerMaximumPoolSize = Integer.MAX_VALUE;
    private int schedulerCorePoolSize = 4;

    public ThreadPoolConfiguration() {
    }

    public ThreadPoolConfiguration(ThreadPoolSettings settings) {
        this.workerCorePoolSize = settings.getWorkerCorePoolSize();
        this.workerMaximumPoolSize = settings.getWorkerMaximumPoolSize();
        this.schedulerCorePoolSize = settings.getSchedulerCorePoolSize();
    }

    public int getWorkerCorePoolSize() {
        return workerCorePoolSize;
    }

    public void setWorkerCorePoolSize(int workerCorePoolSize) {
        this.workerCorePoolSize = workerCorePoolSize;
    }

    public int getWorkerMaximumPoolSize() {
        return workerMaximumPoolSize;
    }

    public void setWorkerMaximumPoolSize(int workerMaximumPoolSize) {
        this.workerMaximumPoolSize = workerMaximumPoolSize;
    }

    public int getSchedulerCorePoolSize() {
        return schedulerCorePoolSize;
    }

    public void setSchedulerCorePoolSize(int schedulerCorePoolSize) {
        this.schedulerCorePoolSize = schedulerCorePoolSize;
    }
}
