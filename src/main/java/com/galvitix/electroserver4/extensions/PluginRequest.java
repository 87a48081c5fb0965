package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

/**
 * Receives a request id with read-only parameters and returns nothing to the caller.
 */
public interface PluginRequest {

    public void request(String requestId, EsObjectRO parameters);
}
