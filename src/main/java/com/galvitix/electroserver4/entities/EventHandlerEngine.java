/*
 * Contract for an event handler runtime: an optional lifecycle plus invoking a callback method by
 * name.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;

public interface EventHandlerEngine {

    public boolean isLifeCycleSupported();

    public EventHandlerLifeCycle getEventHandlerLifeCycle();

    public void invokeCallbackMethod(String methodName, Object... args);

}
