/*
 * Routes the three user-variable events (created, deleted, updated) and named callbacks to the
 * handler held by a UserVariableEventHandlerEngine. Each entry point wraps its call in a Callable
 * and hands it to the inherited withLockAndClassloader, so events and callbacks all take the same
 * path. The Callables return null because these calls have no result. The handler is fetched from
 * the engine on each call rather than cached.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.UserVariableEventHandler;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyUserVariable;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

public class UserVariableEventHandlerBridge extends BaseEventHandlerBridge {

    /**
     * Kept with its specific type so getEvent can ask it for the UserVariableEventHandler.
     */
    private final UserVariableEventHandlerEngine eventEngine;

    public UserVariableEventHandlerBridge(String extensionName,
                                          String name,
                                          String handle,
                                          EsObject parameters,
                                          UserVariableEventHandlerEngine eventEngine,
                                          boolean useSynchronization,
                                          ExtensionManager extensionManager,
                                          ScheduledExecutorService scheduler,
                                          ApiFactory factory) {
        super(extensionName, name, handle, parameters, eventEngine, useSynchronization, extensionManager, scheduler, factory);
        this.eventEngine = eventEngine;
        // Must come after the field assignment above, because getEvent reads eventEngine, which is
        // null until that line runs.
        configureEventWithApi(getEvent());
    }

    public void userVariableCreated(final long userId, final ReadOnlyUserVariable variable) {
        withLockAndClassloader(new Callable<Object>() {
            public Object call() throws Exception {
                getEvent().userVariableCreated(userId, variable);
                return null;
            }
        });
    }

    public void userVariableDeleted(final long userId, final ReadOnlyUserVariable variable) {
        withLockAndClassloader(new Callable<Object>() {
            public Object call() throws Exception {
                getEvent().userVariableDeleted(userId, variable);
                return null;
            }
        });
    }

    /**
     * Both the old and the new variable are passed, so the handler sees the value before and after
     * the change.
     */
    public void userVariableUpdated(final long userId, final ReadOnlyUserVariable oldVariable, final ReadOnlyUserVariable newVariable) {
        withLockAndClassloader(new Callable<Object>() {
            public Object call() throws Exception {
                getEvent().userVariableUpdated(userId, oldVariable, newVariable);
                return null;
            }
        });
    }

    @Override
    public void invokeCallbackMethod(final String name, final Object... args) {
        withLockAndClassloader(new Callable<Object>() {
            public Object call() throws Exception {
                eventEngine.invokeCallbackMethod(name, args);
                return null;
            }
        });
    }

    @Override
    public UserVariableEventHandler getEvent() {
        return eventEngine.getUserVariableEventHandler();
    }
}
