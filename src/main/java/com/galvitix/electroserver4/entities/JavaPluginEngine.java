package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.Plugin;
import com.galvitix.electroserver4.extensions.PluginInterop;
import com.galvitix.electroserver4.extensions.PluginLifeCycle;
import com.galvitix.electroserver4.extensions.PluginRequest;
import com.galvitix.electroserver4.extensions.RoomUserEvents;
import com.galvitix.electroserver4.extensions.RoomVariableEvents;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine for a plugin written in Java. A feature is supported when the plugin class implements
 * its interface.
 */
public class JavaPluginEngine extends BasePluginEngine {
    private final static Logger logger = LoggerFactory.getLogger(JavaPluginEngine.class);

    private final Plugin plugin;

    public JavaPluginEngine(Plugin plugin) {
        this.plugin = plugin;
        setLifeCycleSupported(plugin instanceof PluginLifeCycle);
        setRequestSupported(plugin instanceof PluginRequest);
        setInteropSupported(plugin instanceof PluginInterop);
        setRoomUserEventsSupported(plugin instanceof RoomUserEvents);
        setRoomVariableEventsSupported(plugin instanceof RoomVariableEvents);
    }

    public void invokeCallbackMethod(String methodName, Object... args) {
        invokeCallback(plugin, methodName, args);
    }

    /**
     * Calls the target's first public method with that name and as many parameters as there are
     * arguments. As with script callbacks, a missing method or a failure in it is logged and
     * swallowed. Shared by the Java engines.
     */
    static void invokeCallback(Object target, String methodName, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    method.invoke(target, args);
                } catch (Exception e) {
                    logger.error("Error while invoking callback method '" + methodName + "'", e);
                }
                return;
            }
        }
        logger.error("Unable to locate callback method '" + methodName + "'");
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public PluginLifeCycle getPluginLifeCycle() {
        return (PluginLifeCycle) plugin;
    }

    public PluginRequest getPluginRequest() {
        return (PluginRequest) plugin;
    }

    public PluginInterop getPluginInterop() {
        return (PluginInterop) plugin;
    }

    public RoomUserEvents getRoomUserEvents() {
        return (RoomUserEvents) plugin;
    }

    public RoomVariableEvents getRoomVariableEvents() {
        return (RoomVariableEvents) plugin;
    }
}
