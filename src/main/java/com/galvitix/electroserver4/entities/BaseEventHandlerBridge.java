/*
 * Base for bridges between the server and an event handler plugin. It is always server-level. It
 * builds a logger named for the EventHandlers component and its handle, and gives each handler a
 * new EventApiImpl bound to this bridge. Lifecycle calls reach the engine only when it reports
 * support, and they run under the bridge lock with the class loader of the object returned by
 * getEvent.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.EventHandler;
import com.galvitix.electroserver4.extensions.api.EventApiImpl;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

public abstract class BaseEventHandlerBridge extends BaseBridge {
    private final EsObject initializationParameters;
    private final EventHandlerEngine engine;
    private final ApiFactory factory;
    private Logger customApiLogger = null;

    public BaseEventHandlerBridge(String extensionName, String name, String handle, EsObject initParams, EventHandlerEngine engine, boolean useSynchronization, ExtensionManager extensionManager, ScheduledExecutorService scheduler, ApiFactory factory) {
        // Uses the server-level constructor, so the room and zone ids are -1.
        super(name, handle, extensionName, extensionManager, useSynchronization, scheduler);
        this.initializationParameters = initParams;
        this.engine = engine;
        this.factory = factory;

        customApiLogger = buildLogger("EventHandlers", getHandle());
    }

    public void configureEventWithApi(EventHandler eventHander) {
        // Each call creates a separate api instance tied to this bridge.
        EventApiImpl api = factory.newInstance(EventApiImpl.class, this);
        eventHander.setApi(api);
    }

    public boolean isLifeCycleSupported() {
        return engine.isLifeCycleSupported();
    }

    public void initializeEvent() {
        // init receives the parameters stored at construction.
        if (isLifeCycleSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                public Object call() throws Exception {
                    engine.getEventHandlerLifeCycle().init(initializationParameters);
                    return null;
                }
            });
        }
    }

    public void destroyEvent() {
        try {
            if (isLifeCycleSupported()) {
                withLockAndClassloader(new Callable<Object>() {
                    public Object call() throws Exception {
                        engine.getEventHandlerLifeCycle().destroy();
                        return null;
                    }
                });
            }
        } finally {
            // Runs even without life-cycle support. If destroy throws, these cancellations still
            // run before the exception propagates.
            cancelAllScheduledExecutions();
        }
    }

    /**
     * The loader comes from getEvent(), so whenever lifecycle is supported, a subclass must return
     * a non-null event before initializeEvent or destroyEvent runs.
     */
    protected <T> T withLockAndClassloader(Callable<T> callable) {
        return withLockAndClassloader(callable, getEvent().getClass().getClassLoader());
    }

    public abstract Object getEvent();

    public Logger getCustomApiLogger() {
        return customApiLogger;
    }
}
