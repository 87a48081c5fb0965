package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.ExtensionEventHandler;

/**
 * Supplies the extension event handler that ExtensionEventHandlerBridge calls.
 */
public interface ExtensionEventHandlerEngine extends EventHandlerEngine {

    public ExtensionEventHandler getExtensionEventHandler();

}
