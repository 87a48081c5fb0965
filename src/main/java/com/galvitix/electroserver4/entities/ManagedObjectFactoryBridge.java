/*
 * Adapts an extension-supplied managed-object factory so the server can acquire and release
 * objects, run its optional init and destroy lifecycle, and relay callbacks. Every call into the
 * factory goes through the private withLockAndClassloader overload, which runs it under the
 * classloader that loaded the factory's class. The constructor builds a logger under
 * "ManagedObjectFactories" and injects an API into the factory before returning, so the factory
 * has its API before any acquire call. initializeFactory and destroyFactory bracket the factory's
 * use, and destroy also cancels this bridge's scheduled executions.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.extensions.api.ManagedObjectFactoryApiImpl;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

public class ManagedObjectFactoryBridge extends BaseBridge {

    private final ManagedObjectFactoryEngine factoryEngine;
    private final ApiFactory factory;
    private final EsObjectRO initializationParameters;
    private Logger customApiLogger = null;

    public ManagedObjectFactoryBridge(String extensionName, String name, EsObjectRO initParams, ManagedObjectFactoryEngine factoryEngine, boolean useSynchronization, ScheduledExecutorService scheduler, ExtensionManager extensionManager, ApiFactory factory) {
        // The same name fills both of the first two base-class arguments.
        super(name, name, extensionName, extensionManager, useSynchronization, scheduler);
        this.initializationParameters = initParams;
        this.factoryEngine = factoryEngine;
        this.factory = factory;
        // The logger is keyed by this bridge's handle and is what getCustomApiLogger returns.
        customApiLogger = buildLogger("ManagedObjectFactories", getHandle());
        configureFactoryWithApi();
    }

    /**
     * The API is created through the ApiFactory with this bridge as its context; the constructor
     * calls this once.
     */
    public void configureFactoryWithApi() {
        ManagedObjectFactoryApiImpl api = factory.newInstance(ManagedObjectFactoryApiImpl.class, this);
        getFactoryEngine().getManagedObjectFactory().setApi(api);
    }

    public Object acquireObject(final EsObject parameters) {
        return withLockAndClassloader(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                return getFactoryEngine().getManagedObjectFactory().acquireObject(parameters);
            }
            
        });
    }

    public void releaseObject(final Object object) {
        withLockAndClassloader(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                getFactoryEngine().getManagedObjectFactory().releaseObject(object);
                return null;
            }
            
        });
    }

    /**
     * Does nothing unless the engine reports lifecycle support; init receives the read-only
     * parameters captured at construction.
     */
    public void initializeFactory() {
        if (getFactoryEngine().isLifeCycleSupported()) {
            withLockAndClassloader(new Callable<Object>() {

                @Override
                public Object call() throws Exception {
                    getFactoryEngine().getManagedObjectFactoryLifeCycle().init(initializationParameters);
                    return null;
                }
                
            });
        }
    }

    public void destroyFactory() {
        try {
            if (getFactoryEngine().isLifeCycleSupported()) {
                withLockAndClassloader(new Callable<Object>() {

                    @Override
                    public Object call() throws Exception {
                        getFactoryEngine().getManagedObjectFactoryLifeCycle().destroy();
                        return null;
                    }
                
                });
            }
        } finally {
            // Runs after destroy, also when lifecycle is unsupported or destroy throws, so this
            // bridge's scheduled tasks always stop.
            cancelAllScheduledExecutions();
        }
    }

    @Override
    public void invokeCallbackMethod(final String name, final Object... params) {
        withLockAndClassloader(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                getFactoryEngine().invokeCallbackMethod(name, params);
                return null;
            }
            
        });
    }

    private <T> T withLockAndClassloader(Callable<T> task) {
        // The classloader is looked up from the factory instance on every call, so it follows
        // whatever factory the engine currently returns.
        return withLockAndClassloader(task, getFactoryEngine().getManagedObjectFactory().getClass().getClassLoader());
    }

    public ManagedObjectFactoryEngine getFactoryEngine() {
        return factoryEngine;
    }

    @Override
    public Logger getCustomApiLogger() {
        return customApiLogger;
    }
}
