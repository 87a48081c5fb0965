/*
 * Joins EventHandler's api accessors with the init and destroy lifecycle.
 */
package com.galvitix.electroserver4.extensions;

public interface ExtensionEventHandler extends EventHandler, ExtensionLifeCycle {
}
