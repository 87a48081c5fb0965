package com.galvitix.electroserver4.utils.memory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

import org.picocontainer.Disposable;

/**
 * Warns its listeners when a heap pool passes {@link #THRESHOLD} of its maximum. It sets a usage
 * threshold on every heap pool that supports one and listens to the memory MXBean's threshold
 * notifications. Disposing removes that notification listener, so restarts don't pile them up.
 */
public class MemoryWarningSystem implements Disposable, NotificationListener {

    /**
     * Fraction of a pool's maximum size at which the listeners are warned.
     */
    public static final double THRESHOLD = 0.8;
    private final List<MemoryListener> listeners = new CopyOnWriteArrayList<MemoryListener>();
    private final NotificationEmitter emitter = (NotificationEmitter) ManagementFactory.getMemoryMXBean();

    public MemoryWarningSystem() {
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            // A pool without a defined maximum (-1) gets threshold 0, which turns checking off.
            if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()) {
                pool.setUsageThreshold((long) (pool.getUsage().getMax() * THRESHOLD));
            }
        }
        emitter.addNotificationListener(this, null, null);
    }

    public void addListener(MemoryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MemoryListener listener) {
        listeners.remove(listener);
    }

    public void handleNotification(Notification notification, Object handback) {
        if (MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(notification.getType())) {
            MemoryUsage usage = MemoryNotificationInfo.from((CompositeData) notification.getUserData()).getUsage();
            for (MemoryListener listener : listeners) {
                listener.memoryUsageLow(usage.getUsed(), usage.getMax());
            }
        }
    }

    public void dispose() {
        try {
            emitter.removeNotificationListener(this);
        } catch (ListenerNotFoundException e) {
            // already removed
        }
    }
}
