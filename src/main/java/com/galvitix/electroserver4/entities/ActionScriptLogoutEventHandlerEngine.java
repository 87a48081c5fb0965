package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LogoutEventHandler;

/**
 * Engine for a logout event handler written as a script. LogoutEventFactory loads it by name.
 */
public class ActionScriptLogoutEventHandlerEngine extends ActionScriptEventHandlerEngine<LogoutEventHandler> implements LogoutEventHandlerEngine {

    public ActionScriptLogoutEventHandlerEngine(String scriptContents) {
        super(scriptContents, LogoutEventHandler.class);
    }

    public LogoutEventHandler getLogoutEventHandler() {
        return handler;
    }
}
