package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;
import com.galvitix.electroserver4.extensions.UserVariableEventHandler;

/**
 * Engine for a user variable event handler written in Java. The life cycle is supported when the
 * handler implements EventHandlerLifeCycle, as BaseEvent does.
 */
public class JavaUserVariableEventHandlerEngine implements UserVariableEventHandlerEngine {

    private final UserVariableEventHandler handler;

    public JavaUserVariableEventHandlerEngine(UserVariableEventHandler handler) {
        this.handler = handler;
    }

    public boolean isLifeCycleSupported() {
        return handler instanceof EventHandlerLifeCycle;
    }

    public EventHandlerLifeCycle getEventHandlerLifeCycle() {
        return (EventHandlerLifeCycle) handler;
    }

    public void invokeCallbackMethod(String methodName, Object... args) {
        JavaPluginEngine.invokeCallback(handler, methodName, args);
    }

    public UserVariableEventHandler getUserVariableEventHandler() {
        return handler;
    }
}
