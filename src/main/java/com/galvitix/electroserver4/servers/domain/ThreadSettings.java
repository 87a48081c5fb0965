/*
 * Mutable bean holding a processor thread count and an executor filter switch, each behind a plain
 * getter and setter.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * I/O processor count and executor filter switch.
 */
public class ThreadSettings {

    /**
     * Starts at 0 and is stored without a range check.
     */
    private int processorThreadCount;
    /**
     * Starts false until set.
     */
    private boolean useExecutorFilter;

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
