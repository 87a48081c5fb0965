/*
 * Two-step lifecycle: init takes read-only setup parameters, and destroy ends the extension's
 * life.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

public interface ExtensionLifeCycle {

    void init(EsObjectRO parameters);

    void destroy();

}
