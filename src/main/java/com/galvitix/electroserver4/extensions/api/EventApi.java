package com.galvitix.electroserver4.extensions.api;

/**
* This defines the server-level plug-in API for post-join and post-notify plugins. This set of methods can be used anywhere that an event API
* is available
*
* The Event API also has all of the methods of the Common API which means it can do everything that the Common API can do
*
*/
public interface EventApi extends ElectroServerApi {

}
