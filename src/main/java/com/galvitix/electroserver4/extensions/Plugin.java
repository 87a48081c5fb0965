/*
 * Plugin contract holding a PluginApi through a setter and getter.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.PluginApi;

public interface Plugin {

    public void setApi(PluginApi api);

    public PluginApi getApi();
}
