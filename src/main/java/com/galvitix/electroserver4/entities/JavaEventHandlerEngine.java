package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;

/**
 * Engine for an event handler written in Java. The life cycle is supported when the handler
 * implements EventHandlerLifeCycle, as BaseEvent does.
 */
public abstract class JavaEventHandlerEngine<H> implements EventHandlerEngine {

    protected final H handler;

    protected JavaEventHandlerEngine(H handler) {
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
}
