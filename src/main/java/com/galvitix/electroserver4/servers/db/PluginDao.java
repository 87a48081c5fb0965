package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.servers.domain.Plugin;

import java.util.Collection;

/**
 * Reads the server level plugins and event handlers.
 */
public interface PluginDao {

    /**
     * Returns the plugins of the type that belong to no room, in their configured order.
     */
    Collection<Plugin> loadPluginsByType(PluginConfigurationType type);
}
