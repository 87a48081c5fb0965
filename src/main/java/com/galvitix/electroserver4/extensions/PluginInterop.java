/*
 * Extension contract that answers read-only arguments with an EsObject result.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

public interface PluginInterop {

    public EsObject interop(EsObjectRO args);
}
