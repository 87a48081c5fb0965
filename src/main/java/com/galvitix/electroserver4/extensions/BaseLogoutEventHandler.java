/*
 * Logout handler base with an empty executeLogout; it takes api storage from BaseEvent.
 */
package com.galvitix.electroserver4.extensions;

public class BaseLogoutEventHandler extends BaseEvent implements LogoutEventHandler {

    public void executeLogout(String username) {
    }

}
