/*
 * Base for objects that connect extension code to the server. It holds the bridge's identity
 * (name, handle, extension name) and its scope, either server-level or a room and zone. It also
 * holds an optional lock that serialises calls into extension code, and a registry of scheduled
 * callbacks. Every call into extension code, whether an HTTP callback or a scheduled run, goes
 * through withLockAndClassloader. That method sets the thread's context class loader to the
 * extension's loader, takes the lock when there is one, and restores the loader afterwards.
 * scheduleExecution hands out counting ids and wraps each callback in a CallbackWrapper that
 * counts its runs and cancels its own schedule at the requested limit.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.api.HttpCallback;
import com.galvitix.electroserver4.extensions.api.ScheduledCallback;
import com.galvitix.electroserver4.extensions.api.value.HttpResults;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBridge {
    private final static Logger logger = LoggerFactory.getLogger(BaseBridge.class);

    private final String handle;
    private final String name;
    private final String extensionName;
    private final ExtensionManager extensionManager;
    /**
     * Maps each schedule id to its wrapper; every read and write of this map happens while holding
     * its own monitor.
     */
    private final Map<Integer, CallbackWrapper> scheduledCallbacks = new HashMap<Integer, CallbackWrapper>();
    /**
     * Null when synchronization is off, in which case extension calls run without mutual
     * exclusion.
     */
    private final Lock lock;
    /**
     * Next schedule id; ids count up from 0 and are not handed out again after a cancellation.
     */
    private int scheduledCallbackId = 0;
    private final boolean isServerLevel;
    private final int roomId;
    private final int zoneId;
    private final ScheduledExecutorService scheduledExecutorService;

    protected BaseBridge(String name, String handle, String extensionName, ExtensionManager extensionManager, boolean useSynchronization, ScheduledExecutorService scheduledExecutorService) {
        this(name, handle, extensionName, extensionManager, useSynchronization, true, -1, -1, scheduledExecutorService);
    }

    protected BaseBridge(String name, String handle, String extensionName, ExtensionManager extensionManager, boolean useSynchronization, boolean isServerLevel, int roomId, int zoneId, ScheduledExecutorService scheduledExecutorService) {
        this.name = name;
        this.handle = handle;
        this.extensionName = extensionName;
        this.extensionManager = extensionManager;
        // For server-level bridges the given room and zone ids are ignored and stored as -1.
        if (isServerLevel) {
            this.isServerLevel = true;
            this.zoneId = -1;
            this.roomId = -1;
        } else {
            this.isServerLevel = false;
            this.zoneId = zoneId;
            this.roomId = roomId;
        }

        if (useSynchronization) {
            lock = new ReentrantLock();
        } else {
            lock = null;
        }
        this.scheduledExecutorService = scheduledExecutorService;
    }

    public abstract Logger getCustomApiLogger();

    public Logger buildLogger(String componentType, String handle) {
        // For example, extension Ext1, component type EventHandlers and handle h1 give the logger
        // name Extensions.Ext1.EventHandlers.h1.
        return LoggerFactory.getLogger("Extensions." + extensionName + "." + componentType + "." + handle);
    }

    public void executeHttpCallback(final HttpResults results, final HttpCallback callback) {
        // Runs the callback under the bridge lock with the extension's class loader as context
        // loader; a failure is logged and rethrown to the caller as a RuntimeException.
        withLockAndClassloader(new Callable<Object>() {
            public Object call() throws Exception {
                callback.httpCallback(results);
                return null;
            }
        }, getExtensionManager().getExtension(getExtensionName()).getClassLoader());

    }

    /**
     * The interval in milliseconds is both the first delay and the period. A numberOfTimes of -1
     * repeats until cancelled; any other value makes the wrapper cancel itself after that many
     * completed runs. So 500 and 3 run at about 500, 1000 and 1500 ms, and 0 or 1 both stop after
     * the first run.
     */
    public int scheduleExecution(int interval, int numberOfTimes, ScheduledCallback callback) {
        // Holding the map's monitor here also makes a very early first run wait in
        // cancelScheduledExecution until the wrapper and its future are registered.
        synchronized (scheduledCallbacks) {
            int resultId = scheduledCallbackId++;
            CallbackWrapper wrapper = new CallbackWrapper(this, resultId, numberOfTimes, callback);
            // If a run throws, ScheduledExecutorService suppresses all later runs of this task,
            // and the wrapper stays in the map until it is cancelled.
            ScheduledFuture future = scheduledExecutorService.scheduleAtFixedRate(wrapper, interval, interval, TimeUnit.MILLISECONDS);
            wrapper.setFuture(future);
            scheduledCallbacks.put(resultId, wrapper);
            return resultId;
        }
    }

    public void cancelScheduledExecution(int id) {
        synchronized (scheduledCallbacks) {
            CallbackWrapper wrapper = scheduledCallbacks.remove(id);

            if (wrapper != null) {
                // cancel(false) lets a run already in progress finish; an unknown or already
                // removed id is ignored.
                wrapper.getFuture().cancel(false);
            }
        }
    }

    public void cancelAllScheduledExecutions() {
        synchronized (scheduledCallbacks) {
            // Stops every pending schedule and then forgets all ids; a run already in progress
            // still finishes.
            for (CallbackWrapper wrapper : scheduledCallbacks.values()) {
                wrapper.getFuture().cancel(false);
            }
            scheduledCallbacks.clear();
        }
    }

    public abstract void invokeCallbackMethod(String methodName, Object... args);

    public ExtensionManager getExtensionManager() {
        return extensionManager;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    /**
     * The caller's context class loader is restored in every case. Without a lock the callable
     * runs directly; otherwise it runs holding the reentrant lock, so extension code may call back
     * into the bridge on the same thread. Any exception is logged with the extension, name and
     * handle, and checked exceptions are wrapped in RuntimeException.
     */
    protected <T> T withLockAndClassloader(Callable<T> callable, ClassLoader classLoader) {
        ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(classLoader);

        try {
            if (null == lock) {
                return callable.call();
            }

            try {
                lock.lock();
                return callable.call();
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            logger.error("Error occured calling extension code - Extension: " + extensionName + " - Name: " + name + " - Handle: " + handle, e);
            if (e instanceof RuntimeException) throw (RuntimeException) e;
            throw new RuntimeException(e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }
    }

    public boolean isServerLevel() {
        return isServerLevel;
    }

    public boolean isRoomLevel() {
        return !isServerLevel();
    }

    public int getRoomId() {
        return roomId;
    }

    public int getZoneId() {
        return zoneId;
    }

    /**
     * Runnable given to the scheduler for one schedule; it counts completed runs and removes its
     * own schedule once the limit is reached.
     */
    class CallbackWrapper implements Runnable {

        private int id;
        private BaseBridge bridge;
        private ScheduledFuture future;
        /**
         * -1 means no limit.
         */
        private int iterations = -1;
        private int iterationCount = 0;
        private ScheduledCallback callback;

        CallbackWrapper(BaseBridge bridge, int id, int iterations, ScheduledCallback callback) {
            setId(id);
            setBridge(bridge);
            setIterations(iterations);
            setCallback(callback);
        }

        /**
         * If the callback throws, the exception leaves run before the count and the limit check,
         * so that run is not counted.
         */
        public void run() {
            bridge.withLockAndClassloader(new Callable<Object>() {
                public Object call() throws Exception {
                    callback.scheduledCallback();
                    return null;
                }
            }, bridge.getExtensionManager().getExtension(bridge.getExtensionName()).getClassLoader());

            setIterationCount(getIterationCount() + 1);

            // With iterations 3, the third run brings the count to 3 and cancels the schedule
            // through the bridge, which also removes it from the map.
            if (getIterations() != -1 && getIterationCount() >= getIterations()) {
                getBridge().cancelScheduledExecution(getId());
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public BaseBridge getBridge() {
            return bridge;
        }

        public void setBridge(BaseBridge bridge) {
            this.bridge = bridge;
        }

        public ScheduledFuture getFuture() {
            return future;
        }

        public void setFuture(ScheduledFuture future) {
            this.future = future;
        }

        public int getIterations() {
            return iterations;
        }

        public void setIterations(int iterations) {
            this.iterations = iterations;
        }

        public int getIterationCount() {
            return iterationCount;
        }

        public void setIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
        }

        public ScheduledCallback getCallback() {
            return callback;
        }

        public void setCallback(ScheduledCallback callback) {
            this.callback = callback;
        }

    }
}
