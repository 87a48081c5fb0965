/*
 * Marker subtype of ExtensionLifeCycle for plugins, declaring no members of its own.
 */
package com.galvitix.electroserver4.extensions;

public interface PluginLifeCycle extends ExtensionLifeCycle {
    
}
