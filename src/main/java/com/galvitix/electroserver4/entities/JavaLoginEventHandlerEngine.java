package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;
import com.galvitix.electroserver4.extensions.LoginEventHandler;

/**
 * Engine for a login event handler written in Java. The life cycle is supported when the
 * handler implements EventHandlerLifeCycle, as BaseEvent does.
 */
public class JavaLoginEventHandlerEngine implements LoginEventHandlerEngine {

    private final LoginEventHandler handler;

    public JavaLoginEventHandlerEngine(LoginEventHandler handler) {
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

    public LoginEventHandler getLoginEventHandler() {
        return handler;
    }
}
