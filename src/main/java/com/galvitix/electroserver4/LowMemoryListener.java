/*
 * Prints a console warning with the share of maximum memory in use whenever the
 * MemoryWarningSystem it was given reports low memory. It subscribes in start() and unsubscribes
 * in stop(), so it only gets callbacks between those two calls.
 */
package com.galvitix.electroserver4;

import com.galvitix.electroserver4.utils.memory.MemoryListener;
import com.galvitix.electroserver4.utils.memory.MemoryWarningSystem;

import org.picocontainer.Startable;

public class LowMemoryListener implements MemoryListener, Startable {
    private final MemoryWarningSystem warningSystem;

    public LowMemoryListener(MemoryWarningSystem warningSystem) {
        this.warningSystem = warningSystem;
    }

    @Override
    public void memoryUsageLow(long usedMemory, long maxMemory) {
        // The cast to double avoids integer division, which would give 0. For example, 900 used of
        // 1000 prints 90.00%.
        double percentageUsed = (((double) usedMemory) / maxMemory) * 100;
        System.out.printf("Low memory!! - %.2f%%\n", percentageUsed);
    }

    @Override
    public void start() {
        warningSystem.addListener(this);
    }

    @Override
    public void stop() {
        warningSystem.removeListener(this);
    }
}
