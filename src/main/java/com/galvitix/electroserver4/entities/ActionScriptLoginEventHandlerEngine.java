package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.LoginEventHandler;

/**
 * Engine for a login event handler written as a script. LoginEventFactory loads it by name.
 */
public class ActionScriptLoginEventHandlerEngine extends ActionScriptEventHandlerEngine<LoginEventHandler> implements LoginEventHandlerEngine {

    public ActionScriptLoginEventHandlerEngine(String scriptContents) {
        super(scriptContents, LoginEventHandler.class);
    }

    public LoginEventHandler getLoginEventHandler() {
        return handler;
    }
}
