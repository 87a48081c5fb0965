/*
 * Extends an event handler engine with access to the user-variable event handler it drives.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.UserVariableEventHandler;

public interface UserVariableEventHandlerEngine extends EventHandlerEngine {

    public UserVariableEventHandler getUserVariableEventHandler();
}
