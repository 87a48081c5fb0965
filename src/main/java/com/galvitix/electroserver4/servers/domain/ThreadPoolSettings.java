/*
 * Mutable bean of three pool sizes: worker core, worker maximum and scheduler core. All three are
 * set and read through plain accessors.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * Worker and scheduler pool sizes.
 */
public class ThreadPoolSettings {

    private int workerCorePoolSize;
    /**
     * Nothing here keeps this at or above workerCorePoolSize. If the sizes are passed to
     * java.util.concurrent.ThreadPoolExecutor, a maximum below the core size makes its constructor
     * throw IllegalArgumentException.
     */
    private int workerMaximumPoolSize;
    private int schedulerCorePoolSize;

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
