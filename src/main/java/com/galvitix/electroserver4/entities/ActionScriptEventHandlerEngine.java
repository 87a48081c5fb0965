package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;
import com.galvitix.electroserver4.utils.ActionScriptExtensionTools;

import java.util.Collections;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Engine for an event handler written as a script; the script's functions stand for the methods
 * of the handler interface. The life cycle is supported when the script defines init or destroy.
 */
public abstract class ActionScriptEventHandlerEngine<H> implements EventHandlerEngine {

    private final Invocable invocableEngine;
    private final boolean lifeCycleSupported;
    protected final H handler;
    private final EventHandlerLifeCycle eventHandlerLifeCycle;

    /**
     * Evaluates the script, so a script that fails to evaluate makes the constructor throw.
     */
    protected ActionScriptEventHandlerEngine(String scriptContents, Class<H> handlerInterface) {
        ScriptEngine engine = ActionScriptExtensionTools.createEngine();
        invocableEngine = (Invocable) engine;
        lifeCycleSupported = !ActionScriptExtensionTools.evaluate(engine, handlerInterface,
                Collections.<Class>singletonList(EventHandlerLifeCycle.class),
                scriptContents + ActionScriptUserVariableEventHandlerEngine.GET_API_METHODS).isEmpty();
        handler = invocableEngine.getInterface(handlerInterface);
        eventHandlerLifeCycle = invocableEngine.getInterface(EventHandlerLifeCycle.class);
    }

    public void invokeCallbackMethod(String methodName, Object... args) {
        ActionScriptExtensionTools.invokeCallback(invocableEngine, methodName, args);
    }

    public boolean isLifeCycleSupported() {
        return lifeCycleSupported;
    }

    public EventHandlerLifeCycle getEventHandlerLifeCycle() {
        return eventHandlerLifeCycle;
    }
}
