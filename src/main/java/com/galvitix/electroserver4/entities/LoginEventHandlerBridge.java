/*
 * Connects a login event handler engine to the server. Both executeLogin and invokeCallbackMethod
 * hand a Callable to the base bridge's withLockAndClassloader. getEvent reads the handler from the
 * engine on every call; the constructor configures that handler with the API once.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.ChainAction;
import com.galvitix.electroserver4.extensions.LoginContext;
import com.galvitix.electroserver4.extensions.LoginEventHandler;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs the login handler and engine callbacks through withLockAndClassloader, so they execute
 * under the bridge's lock and classloader.
 */
public class LoginEventHandlerBridge extends BaseEventHandlerBridge {

    /**
     * Kept with its login-specific type; the base class receives the same engine as its general
     * form.
     */
    private final LoginEventHandlerEngine eventEngine;

    public LoginEventHandlerBridge(String extensionName, String name, String handle, EsObject initParams, LoginEventHandlerEngine eventEngine, boolean useSynchronization, ExtensionManager extensionManager, ScheduledExecutorService scheduler, ApiFactory factory) {
        super(extensionName, name, handle, initParams, eventEngine, useSynchronization, extensionManager, scheduler, factory);
        this.eventEngine = eventEngine;
        // Must follow the assignment above, because getEvent reads eventEngine and would fail
        // while it is still null.
        configureEventWithApi(getEvent());
    }

    /**
     * Returns the handler's verdict on the login; a null from the handler continues the chain.
     */
    public ChainAction executeLogin(final LoginContext context) {
        return withLockAndClassloader(new Callable<ChainAction>() {

            @Override
            public ChainAction call() throws Exception {
                return getEvent().executeLogin(context);
            }
        });
    }

    @Override
    public void invokeCallbackMethod(final String name, final Object... params) {
        withLockAndClassloader(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                eventEngine.invokeCallbackMethod(name, params);
                // The callback returns nothing, so this null only satisfies the Callable type.
                return null;
            }
        });
    }

    @Override
    public LoginEventHandler getEvent() {
        // Asked of the engine on each call rather than cached in the bridge.
        return eventEngine.getLoginEventHandler();
    }
}
