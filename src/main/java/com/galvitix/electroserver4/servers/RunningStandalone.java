package com.galvitix.electroserver4.servers;

/**
 * Simple wrapper indicating whether an ES instance is running standalone.
 * 
 */
public class RunningStandalone {
    /**
     * Final and set only in the constructor, so instances can be shared across threads without
     * locking.
     */
    private final boolean standalone;

    /**
     * Create a new indicator for running standalone.
     * 
     * @param standalone True if running standalone, false otherwise.
     */
    public RunningStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * @return returns true if running standalone
     */
    public boolean isStandalone() {
        return standalone;
    }
}
