/*
 * Builds a UserVariableEventHandlerBridge for one configured user variable event handler.
 * createEvent instantiates an engine with the holder's class loader as the thread context loader:
 * an ActionScript engine found by class name and given the holder's script, or a Java engine
 * wrapping a new instance of the holder's class, which must implement UserVariableEventHandler.
 * The bridge then gets merged parameters plus the scheduler and ApiFactory from the constructor.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.entities.JavaUserVariableEventHandlerEngine;
import com.galvitix.electroserver4.entities.UserVariableEventHandlerBridge;
import com.galvitix.electroserver4.entities.UserVariableEventHandlerEngine;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.concurrent.ScheduledExecutorService;

public class UserVariableEventFactory {

    private ScheduledExecutorService scheduler;
    private final ApiFactory factory;

    /**
     * Takes the scheduler before the ApiFactory, the same order as the logout event factory and
     * the reverse of the plugin factory.
     */
    public UserVariableEventFactory(ScheduledExecutorService scheduler, ApiFactory factory) {
        this.scheduler = scheduler;
        this.factory = factory;
    }

    public UserVariableEventHandlerBridge createEvent(ExtensionClassHolder holder, String name, String handle, EsObjectRO additionalParameters, ExtensionManager extensionManager) {
        // Saving the current loader lets finally restore it whatever the outcome.
        final ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(holder.getClassLoader());
        UserVariableEventHandlerEngine eventEngine;
        try {
            final Class eventClass = holder.getExtensionClass();
            if (holder.getPluginType() == PluginType.ActionScript) {
                // The ActionScript engine class must be resolvable by this name and subclass
                // UserVariableEventHandlerEngine, or asSubclass throws a ClassCastException that
                // the catch wraps.
                final Class<? extends UserVariableEventHandlerEngine> engineClass = Class.forName("com.galvitix.electroserver4.entities.ActionScriptUserVariableEventHandlerEngine").asSubclass(UserVariableEventHandlerEngine.class);
                eventEngine = engineClass.getConstructor(String.class).newInstance(holder.getScriptContents());
            } else {
                final Object eventObject = eventClass.newInstance();
                if (!(eventObject instanceof UserVariableEventHandler)) {
                    throw new RuntimeException("User variable event handlers must implement the UserVariableEventHandler interface");
                }
                final UserVariableEventHandler event = (UserVariableEventHandler) eventObject;
                eventEngine = new JavaUserVariableEventHandlerEngine(event);
            }
        } catch (Exception e) {
            // The message uses the holder's handle, which may differ from the handle argument
            // passed to the bridge.
            throw new RuntimeException("Failed to propery instantiate user variable event handler '" + holder.getExtension().getName() + "." + holder.getHandle() + "'", e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }
        // Holder defaults are added before additionalParameters into a fresh EsObject.
        final EsObject defaultParameters = holder.getInitializationParameters();
        final EsObject initializationParameters = new EsObject();
        initializationParameters.addAll(defaultParameters);
        initializationParameters.addAll(additionalParameters);
        return new UserVariableEventHandlerBridge(holder.getExtension().getName(), name, handle, initializationParameters, eventEngine, holder.useSynchronization(), extensionManager, scheduler, factory);
    }
}
