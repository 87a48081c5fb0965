/*
 * Extension contract called with the name of a user who logs out.
 */
package com.galvitix.electroserver4.extensions;

public interface LogoutEventHandler extends EventHandler {

    public void executeLogout(String userName);
}
