/*
 * Single facade through which PluginBridge reaches a plugin. Each supported-check says whether the
 * matching getter's interface may be used, and the bridge calls a getter only after its check
 * returns true. getPlugin is used apart from those checks, to set the API and to choose the class
 * loader for each call.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.Plugin;
import com.galvitix.electroserver4.extensions.PluginInterop;
import com.galvitix.electroserver4.extensions.PluginLifeCycle;
import com.galvitix.electroserver4.extensions.PluginRequest;
import com.galvitix.electroserver4.extensions.RoomUserEvents;
import com.galvitix.electroserver4.extensions.RoomVariableEvents;

/**
 * This interface is responsible for allowing the whole system to use a single entity
 * to interact with the plugin/extension.
 * 
 * @see Plugin
 */
public interface PluginEngine {
    public boolean isLifeCycleSupported();
    public boolean isRequestSupported();
    public boolean isInteropSupported();
    public boolean areRoomUserEventsSupported();
    public boolean areRoomVariableEventsSupported();
    
    /**
     * Called by PluginBridge.invokeCallbackMethod under its lock, with no supported-check.
     */
    public void invokeCallbackMethod(String methodName, Object... args);
    
    public Plugin getPlugin();
    public PluginLifeCycle getPluginLifeCycle();
    public PluginRequest getPluginRequest();
    public PluginInterop getPluginInterop();
    public RoomUserEvents getRoomUserEvents();
    public RoomVariableEvents getRoomVariableEvents();
    
}
