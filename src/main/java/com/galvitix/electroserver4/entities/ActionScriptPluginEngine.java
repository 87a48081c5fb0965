/*
 * Builds a plugin engine from script source. One script engine is created, and the script with the
 * shared API-method text appended is evaluated once. The list of optional interfaces it reports
 * sets the five support flags inherited from BasePluginEngine. Proxies for Plugin and for each
 * optional interface are then taken from that same engine, so they and the callbacks invoked by
 * name all share the script's global state, and the getters hand out those stored proxies.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.Plugin;
import com.galvitix.electroserver4.extensions.PluginInterop;
import com.galvitix.electroserver4.extensions.PluginLifeCycle;
import com.galvitix.electroserver4.extensions.PluginRequest;
import com.galvitix.electroserver4.extensions.RoomUserEvents;
import com.galvitix.electroserver4.extensions.RoomVariableEvents;
import com.galvitix.electroserver4.utils.ActionScriptExtensionTools;

import java.util.Arrays;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;

/**
 * Engine for a plugin written as a script. PluginFactory loads it by name. A feature is supported
 * when the script defines a function of its interface; the script's functions stand for the
 * interface methods.
 */
public class ActionScriptPluginEngine extends BasePluginEngine {

    /**
     * Kept so that callbacks by name run against the very engine that evaluated the script.
     */
    private final Invocable invocableEngine;
    private final Plugin plugin;
    private final PluginLifeCycle pluginLifeCycle;
    private final PluginRequest pluginRequest;
    private final PluginInterop pluginInterop;
    private final RoomUserEvents roomUserEvents;
    private final RoomVariableEvents roomVariableEvents;

    /**
     * Evaluates the script, so a script that fails to evaluate makes the constructor throw.
     */
    public ActionScriptPluginEngine(String scriptContents) {
        ScriptEngine engine = ActionScriptExtensionTools.createEngine();
        invocableEngine = (Invocable) engine;
        // Plugin is passed apart from the five optional interfaces, and the result names those the
        // script implements. For example, a result of [PluginRequest, RoomUserEvents] sets request
        // and room-user-event support to true and the other three flags to false.
        List<Class> implemented = ActionScriptExtensionTools.evaluate(engine, Plugin.class,
                Arrays.<Class>asList(PluginLifeCycle.class, PluginRequest.class, PluginInterop.class, RoomUserEvents.class, RoomVariableEvents.class),
                scriptContents + ActionScriptUserVariableEventHandlerEngine.GET_API_METHODS);
        setLifeCycleSupported(implemented.contains(PluginLifeCycle.class));
        setRequestSupported(implemented.contains(PluginRequest.class));
        setInteropSupported(implemented.contains(PluginInterop.class));
        setRoomUserEventsSupported(implemented.contains(RoomUserEvents.class));
        setRoomVariableEventsSupported(implemented.contains(RoomVariableEvents.class));
        // Each proxy is built on every load, whatever the flags say; the Invocable contract lets
        // getInterface return null when the script's functions do not match an interface, so the
        // matching flag is what tells callers a proxy is usable.
        plugin = invocableEngine.getInterface(Plugin.class);
        pluginLifeCycle = invocableEngine.getInterface(PluginLifeCycle.class);
        pluginRequest = invocableEngine.getInterface(PluginRequest.class);
        pluginInterop = invocableEngine.getInterface(PluginInterop.class);
        roomUserEvents = invocableEngine.getInterface(RoomUserEvents.class);
        roomVariableEvents = invocableEngine.getInterface(RoomVariableEvents.class);
    }

    /**
     * Runs the named script function on the same engine as the proxies, so it sees any state
     * earlier proxy calls left in the script.
     */
    public void invokeCallbackMethod(String methodName, Object... args) {
        ActionScriptExtensionTools.invokeCallback(invocableEngine, methodName, args);
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public PluginLifeCycle getPluginLifeCycle() {
        return pluginLifeCycle;
    }

    public PluginRequest getPluginRequest() {
        return pluginRequest;
    }

    public PluginInterop getPluginInterop() {
        return pluginInterop;
    }

    public RoomUserEvents getRoomUserEvents() {
        return roomUserEvents;
    }

    public RoomVariableEvents getRoomVariableEvents() {
        return roomVariableEvents;
    }
}
