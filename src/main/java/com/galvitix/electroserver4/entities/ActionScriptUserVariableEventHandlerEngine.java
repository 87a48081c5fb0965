/*
 * Evaluates a script in a JSR-223 script engine, chosen by the ActionScript plugin type's engine
 * name, and exposes the script as a Java UserVariableEventHandler. The constructor does all the
 * work. It appends the api getter and setter functions to the script. It then lets
 * ActionScriptExtensionTools add code for interface functions and report which optional interfaces
 * the script implements. Finally it evaluates the combined script once and builds interface
 * proxies over it. After construction, callers only read the proxies, check isLifeCycleSupported
 * and call script functions by name through invokeCallbackMethod.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.EventHandlerLifeCycle;
import com.galvitix.electroserver4.extensions.UserVariableEventHandler;
import com.galvitix.electroserver4.utils.ActionScriptExtensionTools;

import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionScriptUserVariableEventHandlerEngine implements UserVariableEventHandlerEngine {
    private final static Logger logger = LoggerFactory.getLogger(ActionScriptUserVariableEventHandlerEngine.class);

    /**
     * Appended to every script so it has a global api variable, written from Java through setApi
     * and read through getApi; the variable is null until setApi is called.
     */
    public static final String GET_API_METHODS = "\n" +
            "//start injected code\n" +
            "var api = null;\n" +
            "function getApi() { return api; }\n" +
            "function setApi(apiIn) { api = apiIn; }\n" +
            "//end injected code";

    private boolean lifeCycleSupported = false;
    private UserVariableEventHandler userVariableEventHandler;
    private EventHandlerLifeCycle eventHandlerLifeCycle;
    private String scriptContents;
    private ScriptEngine engine;
    private Invocable invokableEngine;

    public ActionScriptUserVariableEventHandlerEngine(String scriptContents) {
        this.scriptContents = scriptContents + GET_API_METHODS;
        ScriptEngineManager engineManager = new ScriptEngineManager();
        engine = engineManager.getEngineByName(PluginType.ActionScript.getEngineName());
        invokableEngine = (Invocable) engine;

        interrogatePlugin();
    }

    private void interrogatePlugin() {
        List<Class> implementedInterfaces = new ArrayList<Class>();
        List<Class> possibleInterfaces = new ArrayList<Class>();
        possibleInterfaces.add(EventHandlerLifeCycle.class);

        // implementedInterfaces is an output list that the call fills; the returned code is
        // appended to the script before evaluation.
        String additionalCode = ActionScriptExtensionTools.fleshOutInterfaceMethods(engine, invokableEngine, UserVariableEventHandler.class, possibleInterfaces, implementedInterfaces, scriptContents);

        // Only EventHandlerLifeCycle is checked, since it is the single optional interface offered
        // in possibleInterfaces.
        for (Class currentInterface : implementedInterfaces) {
            if (currentInterface == EventHandlerLifeCycle.class) {
                setLifeCycleSupported(true);
            }
        }

        String script = scriptContents + additionalCode;
        try {
            engine.eval(script);
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged, with no debugging output. Checked ones
            // such as ScriptException have any extra information logged and are then wrapped.
            if (e instanceof RuntimeException) throw (RuntimeException) e;

            String extraInfo = ActionScriptExtensionTools.generateDebuggingInformation(script, e);
            if(extraInfo != null) {
                logger.error(extraInfo);
            }
            throw new RuntimeException(e);
        }

        // Invocable.getInterface returns null when the evaluated script lacks functions for the
        // interface's methods.
        userVariableEventHandler = invokableEngine.getInterface(UserVariableEventHandler.class);
        if (isLifeCycleSupported()) {
            eventHandlerLifeCycle = invokableEngine.getInterface(EventHandlerLifeCycle.class);
        }
    }


    /**
     * Calls a top-level script function by name. A missing function or a script error is only
     * logged, so the caller gets no signal of failure.
     */
    public void invokeCallbackMethod(String methodName, Object... args) {
        try {
            invokableEngine.invokeFunction(methodName, args);
        } catch (NoSuchMethodException nsme) {
            logger.error("Unable to locate callback method '" + methodName + "'", nsme);
        } catch (ScriptException se) {
            logger.error("Error while invoking callback method '" + methodName + "'", se);
        }
    }

    public EventHandlerLifeCycle getEventHandlerLifeCycle() {
        return eventHandlerLifeCycle;
    }

    public UserVariableEventHandler getUserVariableEventHandler() {
        return userVariableEventHandler;
    }

    public void setLifeCycleSupported(boolean lifeCycleSupported) {
        this.lifeCycleSupported = lifeCycleSupported;
    }

    public boolean isLifeCycleSupported() {
        return lifeCycleSupported;
    }
}
