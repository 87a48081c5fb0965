/*
 * Marker that applies ExtensionLifeCycle's init and destroy to event handlers.
 */
package com.galvitix.electroserver4.extensions;

public interface EventHandlerLifeCycle extends ExtensionLifeCycle {
}
