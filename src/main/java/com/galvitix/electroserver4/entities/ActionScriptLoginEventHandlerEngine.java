package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;
import com.galvitix.electroserver4.extensions.LoginEventHandler;
import com.galvitix.electroserver4.utils.ActionScriptExtensionTools;

import java.util.Collections;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Engine for a login event handler written as a script. LoginEventFactory loads it by name.
 * The life cycle is supported when the script defines init or destroy.
 */
public class ActionScriptLoginEventHandlerEngine implements LoginEventHandlerEngine {

    private final Invocable invocableEngine;
    private final boolean lifeCycleSupported;
    private final LoginEventHandler loginEventHandler;
    private final EventHandlerLifeCycle eventHandlerLifeCycle;

    /**
     * Evaluates the script, so a script that fails to evaluate makes the constructor throw.
     */
    public ActionScriptLoginEventHandlerEngine(String scriptContents) {
        ScriptEngine engine = ActionScriptExtensionTools.createEngine();
        invocableEngine = (Invocable) engine;
        lifeCycleSupported = !ActionScriptExtensionTools.evaluate(engine, LoginEventHandler.class,
                Collections.<Class>singletonList(EventHandlerLifeCycle.class),
                scriptContents + ActionScriptUserVariableEventHandlerEngine.GET_API_METHODS).isEmpty();
        loginEventHandler = invocableEngine.getInterface(LoginEventHandler.class);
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

    public LoginEventHandler getLoginEventHandler() {
        return loginEventHandler;
    }
}
