/*
 * Supplies a bridge with the factory, a lifecycle view that callers first check with
 * isLifeCycleSupported, and a callback dispatcher.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.ManagedObjectFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactoryLifeCycle;

public interface ManagedObjectFactoryEngine {

    public boolean isLifeCycleSupported();

    public ManagedObjectFactory getManagedObjectFactory();

    public ManagedObjectFactoryLifeCycle getManagedObjectFactoryLifeCycle();
    
    public void invokeCallbackMethod(String name, Object... params);
    
}
