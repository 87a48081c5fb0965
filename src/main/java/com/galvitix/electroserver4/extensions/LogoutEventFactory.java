/*
 * Builds a LogoutEventHandlerBridge for one configured logout handler. createEvent picks an engine
 * by plugin type: an ActionScript engine loaded by class name and built from the holder's script,
 * or a Java engine wrapping a new instance of the holder's extension class, which must implement
 * LogoutEventHandler. It then merges the holder's default parameters with the caller's and hands
 * them, the engine, the scheduler and the ApiFactory to the bridge.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.entities.JavaLogoutEventHandlerEngine;
import com.galvitix.electroserver4.entities.LogoutEventHandlerBridge;
import com.galvitix.electroserver4.entities.LogoutEventHandlerEngine;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.concurrent.ScheduledExecutorService;

public class LogoutEventFactory {
    private final ScheduledExecutorService scheduler;
    private final ApiFactory factory;

    public LogoutEventFactory(ScheduledExecutorService scheduler, ApiFactory factory) {
        this.scheduler = scheduler;
        this.factory = factory;
    }

    public LogoutEventHandlerBridge createEvent(ExtensionClassHolder holder, String name, String handle, EsObjectRO additionalParameters, ExtensionManager extensionManager) {
        // The thread's context loader is the holder's loader only while the handler is
        // instantiated, and the finally block restores the saved loader even when instantiation
        // throws, so the calling thread does not keep the extension's loader.
        final ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(holder.getClassLoader());
        LogoutEventHandlerEngine eventEngine;
        try {
            final Class eventClass = holder.getExtensionClass();
            if (holder.getPluginType() == PluginType.ActionScript) {
                final Class<? extends LogoutEventHandlerEngine> engineClass = Class.forName("com.galvitix.electroserver4.entities.ActionScriptLogoutEventHandlerEngine").asSubclass(LogoutEventHandlerEngine.class);
                eventEngine = engineClass.getConstructor(String.class).newInstance(holder.getScriptContents());
            } else {
                final Object eventObject = eventClass.newInstance();
                if (!(eventObject instanceof LogoutEventHandler)) {
                    // This exception is thrown inside the try, so the catch below wraps it like
                    // any reflective failure.
                    throw new RuntimeException("Logout event handlers must implement the LogoutEventHandler interface");
                }
                final LogoutEventHandler event = (LogoutEventHandler) eventObject;
                eventEngine = new JavaLogoutEventHandlerEngine(event);
            }
        } catch (Exception e) {
            // Each failure becomes an unchecked exception naming the extension and the holder's
            // handle, not the handle argument.
            throw new RuntimeException("Failed to propery instantiate logout event handler '" + holder.getExtension().getName() + "." + holder.getHandle() + "'", e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }
        // Defaults go in first and the caller's parameters second, into a new EsObject, so the
        // holder's defaults object is not the target of either addAll.
        final EsObject defaultParameters = holder.getInitializationParameters();
        final EsObject initializationParameters = new EsObject();
        initializationParameters.addAll(defaultParameters);
        initializationParameters.addAll(additionalParameters);
        return new LogoutEventHandlerBridge(holder.getExtension().getName(), name, handle, initializationParameters, eventEngine, holder.useSynchronization(), extensionManager, scheduler, factory);
    }
}
