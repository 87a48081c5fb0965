/*
 * Default event handler base: it stores the EventApi passed to setApi and gives empty init and
 * destroy bodies for subclasses to override.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.EventApi;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

public class BaseEvent implements EventHandler, EventHandlerLifeCycle {

    private EventApi api;

    public void init(EsObjectRO parameters) {
    }

    public void destroy() {
    }

    public EventApi getApi() {
        return api;
    }

    public void setApi(EventApi api) {
        this.api = api;
    }

}
