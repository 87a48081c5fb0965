/*
 * Contract for event handlers that receive and expose an EventApi.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.EventApi;

public interface EventHandler {

    EventApi getApi();

    void setApi(EventApi api);

}
