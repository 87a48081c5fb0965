/*
 * The three outcomes that login handlers and plugin hooks return from their chain methods.
 */
package com.galvitix.electroserver4.extensions;

public enum ChainAction {

    OkAndContinue, OkAndStop, Fail
}
