/*
 * Mutable bean that names a flooding filter and holds its duplicate limit and its rate limit.
 * Setters store values unchecked, and getters return them unchanged.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * A named flooding filter: duplicate limit and message rate within a sliding window (ms).
 */
public class FloodingFilter {

    private String name;
    /**
     * Starts at 0 until set; no lower or upper bound is applied here.
     */
    private int maxDuplicateMessages;
    /**
     * Declared as a long, unlike the two int limits. A window in milliseconds can therefore exceed
     * Integer.MAX_VALUE, which is 2147483647 ms, or about 24.8 days.
     */
    private long slidingWindowDuration;
    /**
     * Starts at 0 and is not checked against the window duration.
     */
    private int maxMessagesInWindow;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMaxDuplicateMessages() {
        return maxDuplicateMessages;
    }

    public void setMaxDuplicateMessages(int maxDuplicateMessages) {
        this.maxDuplicateMessages = maxDuplicateMessages;
    }

    public long getSlidingWindowDuration() {
        return slidingWindowDuration;
    }

    public void setSlidingWindowDuration(long slidingWindowDuration) {
        this.slidingWindowDuration = slidingWindowDuration;
    }

    public int getMaxMessagesInWindow() {
        return maxMessagesInWindow;
    }

    public void setMaxMessagesInWindow(int maxMessagesInWindow) {
        this.maxMessagesInWindow = maxMessagesInWindow;
    }
}
