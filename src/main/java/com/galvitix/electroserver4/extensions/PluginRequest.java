package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

/**
 * Receives the requesting user's name with read-only parameters and returns nothing to the caller.
 */
public interface PluginRequest {

    public void request(String userName, EsObjectRO parameters);
}
