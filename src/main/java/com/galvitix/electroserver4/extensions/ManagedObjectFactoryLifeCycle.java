/*
 * Marker subtype of ExtensionLifeCycle for managed object factories, with no members of its own.
 */
package com.galvitix.electroserver4.extensions;

public interface ManagedObjectFactoryLifeCycle extends ExtensionLifeCycle {
    
}
