package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LoginEventHandler;

/**
 * Supplies the login handler that LoginEventHandlerBridge calls.
 */
public interface LoginEventHandlerEngine extends EventHandlerEngine {

    public LoginEventHandler getLoginEventHandler();

}
