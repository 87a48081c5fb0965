/*
 * Event handler bridge that pairs the base bridge's engine with a separate
 * ExtensionEventHandlerEngine. The constructor configures that engine's handler with the API, and
 * each callback is dispatched to that engine inside withLockAndClassloader from
 * BaseEventHandlerBridge.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.ExtensionEventHandler;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

public class ExtensionEventHandlerBridge extends BaseEventHandlerBridge {

    private final ExtensionEventHandlerEngine eventEngine;

    public ExtensionEventHandlerBridge(String extensionName, String name, String handle, EsObject initParams, EventHandlerEngine engine, boolean useSynchronization, ExtensionManager extensionManager, ScheduledExecutorService scheduler, ApiFactory factory, ExtensionEventHandlerEngine eventEngine) {
        super(extensionName, name, handle, initParams, engine, useSynchronization, extensionManager, scheduler, factory);
        this.eventEngine = eventEngine;
        // The handler is configured once, during construction, from the eventEngine argument.
        configureEventWithApi(eventEngine.getExtensionEventHandler());
    }

    @Override
    public void invokeCallbackMethod(final String methodName, final Object... args) {
        withLockAndClassloader(new Callable<Object>() {

            public Object call() throws Exception {
                // Dispatches to eventEngine, not the engine passed to the superclass. The Callable
                // returns null because only the side effect matters.
                getExtensionEventEngine().invokeCallbackMethod(methodName, args);
                return null;
            }
        });
    }

    @Override
    public ExtensionEventHandler getEvent() {
        return getExtensionEventEngine().getExtensionEventHandler();
    }

    public ExtensionEventHandlerEngine getExtensionEventEngine() {
        return eventEngine;
    }
}
