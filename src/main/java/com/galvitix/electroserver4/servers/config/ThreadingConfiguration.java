package com.galvitix.electroserver4.servers.config;

import com.galvitix.electroserver4.servers.domain.ThreadSettings;

/**
 * The number of MINA I/O processors of each socket service, and whether an ExecutorFilter hands
 * the events on to the worker pool.
 */
public class ThreadingConfiguration {

    private int processorThreadCount = Runtime.getRuntime().availableProcessors() + 1;
    private boolean useExecutorFilter = true;

    public ThreadingConfiguration() {
    }

    public ThreadingConfiguration(ThreadSettings settings) {
        this.processorThreadCount = settings.getProcessorThreadCount();
        this.useExecutorFilter = settings.isUseExecutorFilter();
    }

    public int getProcessorThreadCount() {
        return processorThreadCount;
    }

    public void setProcessorThreadCount(int processorThreadCount) {
        this.processorThreadCount = processorThreadCount;
    }

    public boolean isUseExecutorFilter() {
        return useExecutorFilter;
    }

    public void setUseExecutorFilter(boolean useExecutorFilter) {
        this.useExecutorFilter = useExecutorFilter;
    }
}
