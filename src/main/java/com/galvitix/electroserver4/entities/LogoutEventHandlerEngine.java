/*
 * Engine side of a logout handler extension, exposing the handler a bridge invokes.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LogoutEventHandler;

public interface LogoutEventHandlerEngine extends EventHandlerEngine {
    
    public LogoutEventHandler getLogoutEventHandler();
    
}
