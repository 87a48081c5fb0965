/*
 * Copies a FloodingFilter's name and limits once, in the constructor, into final fields, so later
 * changes to that filter don't show here and the getters only read.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.servers.domain.FloodingFilter;

/**
 * A named flooding filter: at most maxDuplicateMessages equal messages, and at most
 * maxMessagesInWindow messages within slidingWindowDuration milliseconds.
 */
public class FloodingFilterConfiguration {

    private final String name;
    private final int maxDuplicateMessages;
    private final long slidingWindowDuration;
    private final int maxMessagesInWindow;

    /**
     * A null filter fails with a NullPointerException at the first getter; no limit is checked.
     */
    public FloodingFilterConfiguration(FloodingFilter filter) {
        this.name = filter.getName();
        this.maxDuplicateMessages = filter.getMaxDuplicateMessages();
        this.slidingWindowDuration = filter.getSlidingWindowDuration();
        this.maxMessagesInWindow = filter.getMaxMessagesInWindow();
    }

    public String getName() {
        return name;
    }

    public int getMaxDuplicateMessages() {
        return maxDuplicateMessages;
    }

    public long getSlidingWindowDuration() {
        return slidingWindowDuration;
    }

    public int getMaxMessagesInWindow() {
        return maxMessagesInWindow;
    }
}
