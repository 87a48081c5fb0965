package com.galvitix.electroserver4.extensions.api;

/**
 * The outcome of creating, updating or deleting a user variable through the API. On Failure the
 * errors say why (InvalidUserName or UserVariableDoesNotExist).
 */
public class UserVariableResponse extends PluginApiResponse {
}
