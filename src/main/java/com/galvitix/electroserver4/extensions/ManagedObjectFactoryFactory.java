/*
 * Wraps a configured managed object factory extension in a ManagedObjectFactoryBridge.
 * createFactory builds an engine either from the holder's ActionScript source, via an engine class
 * looked up by name, or by instantiating the holder's Java class, which must implement
 * ManagedObjectFactory. Unlike the plugin and event factories, it passes the caller's
 * initialization parameters to the bridge unchanged, without merging the holder's defaults.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.entities.JavaManagedObjectFactoryEngine;
import com.galvitix.electroserver4.entities.ManagedObjectFactoryBridge;
import com.galvitix.electroserver4.entities.ManagedObjectFactoryEngine;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.concurrent.ScheduledExecutorService;

public class ManagedObjectFactoryFactory {

    private final ScheduledExecutorService scheduler;
    private final ApiFactory factory;

    /**
     * The argument order is ApiFactory then scheduler, which differs from the event factories.
     */
    public ManagedObjectFactoryFactory(ApiFactory factory, ScheduledExecutorService scheduler) {
        this.factory = factory;
        this.scheduler = scheduler;
    }

    public ManagedObjectFactoryBridge createFactory(ExtensionClassHolder holder, String name, EsObjectRO initParams, ExtensionManager extensionManager) {
        // The holder's loader is the context loader only during instantiation; finally restores
        // the previous loader whether or not creation succeeds.
        final ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(holder.getClassLoader());
        ManagedObjectFactoryEngine factoryEngine;
        try {
            final Class factoryClass = holder.getExtensionClass();
            if (holder.getPluginType() == PluginType.ActionScript) {
                // The ActionScript engine is reached only by reflection and must have a public
                // constructor taking the script contents as its one String argument.
                final Class<? extends ManagedObjectFactoryEngine> engineClass = Class.forName("com.galvitix.electroserver4.entities.ActionScriptManagedObjectFactoryEngine").asSubclass(ManagedObjectFactoryEngine.class);
                factoryEngine = engineClass.getConstructor(String.class).newInstance(holder.getScriptContents());
            } else {
                final Object factoryObject = factoryClass.newInstance();
                if (!(factoryObject instanceof ManagedObjectFactory)) {
                    throw new RuntimeException("ManagedObjectFactories must implement the ManagedObjectFactory interface at the very least");
                }
                ManagedObjectFactory managedObjectFactory = (ManagedObjectFactory) factoryObject;
                factoryEngine = new JavaManagedObjectFactoryEngine(managedObjectFactory);
            }
        } catch (Exception e) {
            // The interface-check exception above is also caught here, so callers see this wrapper
            // with the original as its cause.
            throw new RuntimeException("Failed to propery instantiate plugin '" + holder.getExtension().getName() + "." + holder.getHandle() + "'", e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }
        return new ManagedObjectFactoryBridge(holder.getExtension().getName(), name, initParams, factoryEngine, holder.useSynchronization(), scheduler, extensionManager, factory);
    }
}
