package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LoginEventHandler;

/**
 * Engine for a login event handler written in Java.
 */
public class JavaLoginEventHandlerEngine extends JavaEventHandlerEngine<LoginEventHandler> implements LoginEventHandlerEngine {

    public JavaLoginEventHandlerEngine(LoginEventHandler handler) {
        super(handler);
    }

    public LoginEventHandler getLoginEventHandler() {
        return handler;
    }
}
