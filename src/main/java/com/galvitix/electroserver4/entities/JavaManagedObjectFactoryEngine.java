package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.ManagedObjectFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactoryLifeCycle;

/**
 * Engine for a managed object factory written in Java. The life cycle is supported when the
 * factory implements ManagedObjectFactoryLifeCycle, as BaseManagedObjectFactory does.
 */
public class JavaManagedObjectFactoryEngine implements ManagedObjectFactoryEngine {

    private final ManagedObjectFactory factory;

    public JavaManagedObjectFactoryEngine(ManagedObjectFactory factory) {
        this.factory = factory;
    }

    public boolean isLifeCycleSupported() {
        return factory instanceof ManagedObjectFactoryLifeCycle;
    }

    public ManagedObjectFactory getManagedObjectFactory() {
        return factory;
    }

    public ManagedObjectFactoryLifeCycle getManagedObjectFactoryLifeCycle() {
        return (ManagedObjectFactoryLifeCycle) factory;
    }

    public void invokeCallbackMethod(String name, Object... params) {
        JavaPluginEngine.invokeCallback(factory, name, params);
    }
}
