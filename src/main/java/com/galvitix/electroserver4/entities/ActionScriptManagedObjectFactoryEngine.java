package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.ManagedObjectFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactoryLifeCycle;
import com.galvitix.electroserver4.utils.ActionScriptExtensionTools;

import java.util.Collections;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Engine for a managed object factory written as a script. ManagedObjectFactoryFactory loads it
 * by name. The life cycle is supported when the script defines init or destroy.
 */
public class ActionScriptManagedObjectFactoryEngine implements ManagedObjectFactoryEngine {

    private final Invocable invocableEngine;
    private final boolean lifeCycleSupported;
    private final ManagedObjectFactory managedObjectFactory;
    private final ManagedObjectFactoryLifeCycle managedObjectFactoryLifeCycle;

    /**
     * Evaluates the script, so a script that fails to evaluate makes the constructor throw.
     */
    public ActionScriptManagedObjectFactoryEngine(String scriptContents) {
        ScriptEngine engine = ActionScriptExtensionTools.createEngine();
        invocableEngine = (Invocable) engine;
        lifeCycleSupported = !ActionScriptExtensionTools.evaluate(engine, ManagedObjectFactory.class,
                Collections.<Class>singletonList(ManagedObjectFactoryLifeCycle.class),
                scriptContents + ActionScriptUserVariableEventHandlerEngine.GET_API_METHODS).isEmpty();
        managedObjectFactory = invocableEngine.getInterface(ManagedObjectFactory.class);
        managedObjectFactoryLifeCycle = invocableEngine.getInterface(ManagedObjectFactoryLifeCycle.class);
    }

    public void invokeCallbackMethod(String name, Object... params) {
        ActionScriptExtensionTools.invokeCallback(invocableEngine, name, params);
    }

    public boolean isLifeCycleSupported() {
        return lifeCycleSupported;
    }

    public ManagedObjectFactory getManagedObjectFactory() {
        return managedObjectFactory;
    }

    public ManagedObjectFactoryLifeCycle getManagedObjectFactoryLifeCycle() {
        return managedObjectFactoryLifeCycle;
    }
}
