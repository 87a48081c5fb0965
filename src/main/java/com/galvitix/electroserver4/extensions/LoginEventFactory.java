/*
 * Turns an ExtensionClassHolder into a ready LoginEventHandlerBridge. createEvent builds an engine
 * while the holder's class loader is the thread context loader. ActionScript holders get a
 * reflectively constructed ActionScript engine fed the script text; other holders get a new
 * instance of their class wrapped in JavaLoginEventHandlerEngine. It then merges the holder's
 * default init parameters and the caller's extras into a new EsObject and passes the engine,
 * parameters, scheduler and ApiFactory to the bridge.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ExtensionClassHolder;
import com.galvitix.electroserver4.entities.JavaLoginEventHandlerEngine;
import com.galvitix.electroserver4.entities.LoginEventHandlerBridge;
import com.galvitix.electroserver4.entities.LoginEventHandlerEngine;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.concurrent.ScheduledExecutorService;

public class LoginEventFactory {

    private ScheduledExecutorService scheduler;
    private final ApiFactory factory;

    public LoginEventFactory(ScheduledExecutorService scheduler, ApiFactory factory) {
        this.scheduler = scheduler;
        this.factory = factory;
    }

    public LoginEventHandlerBridge createEvent(ExtensionClassHolder holder, String name, String handle, EsObjectRO additionalParameters, ExtensionManager extensionManager) {

        // The caller's context loader is saved so the finally block can restore it even when
        // construction fails.
        ClassLoader currentContextLoader = Thread.currentThread().getContextClassLoader();
        // Code that consults the context loader during construction then finds the extension's
        // classes and resources.
        Thread.currentThread().setContextClassLoader(holder.getClassLoader());
        LoginEventHandlerEngine eventEngine;
        try {
            Class eventClass = holder.getExtensionClass();

            if (holder.getPluginType() == PluginType.ActionScript) {

                // The engine class is loaded by name at run time and constructed with the script
                // text as its single String argument.
                Class<? extends LoginEventHandlerEngine> engineClass = Class.forName("com.galvitix.electroserver4.entities.ActionScriptLoginEventHandlerEngine").asSubclass(LoginEventHandlerEngine.class);
                eventEngine = engineClass.getConstructor(String.class).newInstance(holder.getScriptContents());


            } else {
                // Holders that are not ActionScript reach this branch and are instantiated through
                // their public no-argument constructor.
                Object eventObject = eventClass.newInstance();

                // A class that does not implement LoginEventHandler is refused here, and the
                // exception is rewrapped below with the extension and handle name.
                if (!(eventObject instanceof LoginEventHandler)) {
                    throw new RuntimeException("Login event handlers must implement the LoginEventHandler interface");
                }

                LoginEventHandler event = (LoginEventHandler) eventObject;
                eventEngine = new JavaLoginEventHandlerEngine(event);
            }

        } catch (Exception e) {
            // Every construction failure is reported as extensionName.handle, with the cause
            // attached.
            throw new RuntimeException("Failed to propery instantiate login event handler '" + holder.getExtension().getName() + "." + holder.getHandle() + "'", e);
        } finally {
            Thread.currentThread().setContextClassLoader(currentContextLoader);
        }


        // Defaults are added first and additionalParameters second, into a new EsObject rather
        // than the holder's own.
        EsObject defaultParameters = holder.getInitializationParameters();
        EsObject initializationParameters = new EsObject();
        initializationParameters.addAll(defaultParameters);
        initializationParameters.addAll(additionalParameters);



        return new LoginEventHandlerBridge(holder.getExtension().getName(), name, handle, initializationParameters, eventEngine, holder.useSynchronization(), extensionManager, scheduler, factory);
    }
}
