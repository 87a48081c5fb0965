package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LogoutEventHandler;

/**
 * Engine for a logout event handler written in Java.
 */
public class JavaLogoutEventHandlerEngine extends JavaEventHandlerEngine<LogoutEventHandler> implements LogoutEventHandlerEngine {

    public JavaLogoutEventHandlerEngine(LogoutEventHandler handler) {
        super(handler);
    }

    public LogoutEventHandler getLogoutEventHandler() {
        return handler;
    }
}
