package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.UserVariableEventHandler;

/**
 * Engine for a user variable event handler written in Java.
 */
public class JavaUserVariableEventHandlerEngine extends JavaEventHandlerEngine<UserVariableEventHandler> implements UserVariableEventHandlerEngine {

    public JavaUserVariableEventHandlerEngine(UserVariableEventHandler handler) {
        super(handler);
    }

    public UserVariableEventHandler getUserVariableEventHandler() {
        return handler;
    }
}
