/*
 * Wraps an extension's logout handler so server code runs it, and its callbacks, through the base
 * bridge's lock-and-classloader helper. The constructor passes the engine to the base class, keeps
 * its own typed reference, then attaches the API to the handler that getEvent returns.
 * executeLogout passes only the user's name into the handler.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.LogoutEventHandler;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

public class LogoutEventHandlerBridge extends BaseEventHandlerBridge {

    private final LogoutEventHandlerEngine eventEngine;

    public LogoutEventHandlerBridge(String extensionName, String name, String handle, EsObject initParams, LogoutEventHandlerEngine eventEngine, boolean useSynchronization, ExtensionManager extensionManager, ScheduledExecutorService scheduler, ApiFactory factory) {
        super(extensionName, name, handle, initParams, eventEngine, useSynchronization, extensionManager, scheduler, factory);
        this.eventEngine = eventEngine;
        configureEventWithApi(getEvent());
    }

    /**
     * Only the user name reaches the extension; the User object itself is never handed to the
     * handler.
     */
    public void executeLogout(User user) {
        final String userName = user.getUserName();
        withLockAndClassloader(new Callable() {

            @Override
            public Object call() throws Exception {
                getEvent().executeLogout(userName);
                return null;
            }
        });
       
    }
   @Override
    public void invokeCallbackMethod(final String name, final Object... params) {
        withLockAndClassloader(new Callable() {

            @Override
            public Object call() throws Exception {
                eventEngine.invokeCallbackMethod(name, params);
                return null;
            }
        });
    }

    @Override
    public LogoutEventHandler getEvent() {
        // The handler is asked of the engine on each call rather than cached, so whichever handler
        // the engine currently returns is the one invoked.
        return eventEngine.getLogoutEventHandler();
    }
}
