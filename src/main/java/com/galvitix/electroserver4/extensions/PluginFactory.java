/*
 * Turns a configured plugin extension into a PluginBridge. createPlugin instantiates an engine
 * while the holder's class loader is the thread context loader: an ActionScript engine loaded by
 * class name and fed the holder's script, or a Java engine around a new instance of the holder's
 * class, which must implement Plugin. It merges default and per-instance parameters and passes the
 * bridge the scope values together with the gateways, scheduler and ApiFactory given to the
 * constructor.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.entities.JavaPluginEngine;
import com.galvitix.electroserver4.entities.PluginBridge;
import com.galvitix.electroserver4.entities.PluginEngine;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.concurrent.ScheduledExecutorService;

public class PluginFactory {

    private final Gateways gateways;
    private final ScheduledExecutorService scheduler;
    private final ApiFactory factory;

    public PluginFactory(ApiFactory factory, Gateways gateways, ScheduledExecutorService scheduler) {
        this.factory = factory;
        this.gateways = gateways;
        this.scheduler = scheduler;
    }

    /**
     * isServerLevel, roomId, zoneId and gameId are not read here; they are forwarded unchanged to
     * the PluginBridge.
     */
    public PluginBridge createPlugin(ExtensionClassHolder holder, String name, String handle, EsObjectRO additionalParameters, ExtensionManager extensionManager, boolean isServerLevel, int roomId, int zoneId, int gameId) {
        // The previous context loader is saved first so finally can put it back even after a
        // failed instantiation.
        final ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(holder.getClassLoader());
        PluginEngine pluginEngine;
        try {
            final Class pluginClass = holder.getExtensionClass();
            if (holder.getPluginType() == PluginType.ActionScript) {
                final Class<? extends PluginEngine> engineClass = Class.forName("com.galvitix.electroserver4.entities.ActionScriptPluginEngine").asSubclass(PluginEngine.class);
                pluginEngine = engineClass.getConstructor(String.class).newInstance(holder.getScriptContents());
            } else {
                final Object pluginObject = pluginClass.newInstance();
                if (!(pluginObject instanceof Plugin)) {
                    // Thrown inside the try, this is rewrapped by the catch with the extension and
                    // handle in its message.
                    throw new RuntimeException("Plugins must implement the Plugin interface at the very least");
                }
                final Plugin plugin = (Plugin) pluginObject;
                pluginEngine = new JavaPluginEngine(plugin);
            }
        } catch (Exception e) {
            throw new RuntimeException("Failed to propery instantiate plugin '" + holder.getExtension().getName() + "." + holder.getHandle() + "'", e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }
        // The new EsObject receives the holder's defaults before the caller's parameters, so
        // neither source object is the target of addAll.
        final EsObject defaultParameters = holder.getInitializationParameters();
        final EsObject initializationParameters = new EsObject();
        initializationParameters.addAll(defaultParameters);
        initializationParameters.addAll(additionalParameters);
        return new PluginBridge(holder.getExtension().getName(), name, handle, initializationParameters, pluginEngine, extensionManager, holder.useSynchronization(), isServerLevel, roomId, zoneId, gameId, gateways, scheduler, factory);
    }
}
