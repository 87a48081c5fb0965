package com.galvitix.electroserver4.utils.memory;

/**
 * Told by the {@link MemoryWarningSystem} when the heap runs low.
 */
public interface MemoryListener {

    /**
     * @param usedMemory bytes in use in the heap pool that crossed its threshold
     * @param maxMemory the most bytes that pool can hold
     */
    void memoryUsageLow(long usedMemory, long maxMemory);
}
