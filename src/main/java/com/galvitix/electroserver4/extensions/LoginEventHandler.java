/*
 * Contract for login handlers: executeLogin inspects a LoginContext and returns a ChainAction.
 */
package com.galvitix.electroserver4.extensions;

public interface LoginEventHandler extends EventHandler {

    ChainAction executeLogin(LoginContext event);

}
