/*
 * Login handler base whose default executeLogin approves every login with OkAndContinue.
 */
package com.galvitix.electroserver4.extensions;

public abstract class BaseLoginEventHandler extends BaseEvent implements LoginEventHandler {

    public ChainAction executeLogin(LoginContext context) {
        return ChainAction.OkAndContinue;
    }

}
