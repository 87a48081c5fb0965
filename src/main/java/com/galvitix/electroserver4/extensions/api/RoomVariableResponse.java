package com.galvitix.electroserver4.extensions.api;

/**
 * The outcome of creating, updating or deleting a room variable through the API. On Failure the
 * errors say why (for example RoomNotFound, RoomVariableAlreadyExists or RoomVariableLocked).
 */
public class RoomVariableResponse extends PluginApiResponse {
}
