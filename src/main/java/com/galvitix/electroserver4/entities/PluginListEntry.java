/*
 * Holds the extension name, plugin name, handle and starting parameters of one plugin, either left
 * empty or copied from an ExtensionComponentConfiguration.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;

public class PluginListEntry {
    private String extensionName;
    private String pluginName;
    private String pluginHandle;
    /**
     * Created once and never replaced. The config constructor and addParms merge into it through
     * addAll, so getParms returns the same live object, which callers can change.
     */
    private final EsObject parms;

    public PluginListEntry() {
        this.parms = new EsObject();
    }

    public PluginListEntry(ExtensionComponentConfiguration pluginConfig) {
        this.setExtensionName(pluginConfig.getExtensionName());
        this.setPluginName(pluginConfig.getName());
        this.setPluginHandle(pluginConfig.getHandle());
        this.parms = new EsObject();
        this.parms.addAll(pluginConfig.getVariables());
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public EsObject getParms() {
        return parms;
    }

    /**
     * Merges into the existing parms rather than replacing it; how clashing keys are resolved is
     * left to EsObject.addAll.
     */
    public void addParms(EsObject object) {
        this.parms.addAll(object);
    }

    public String getPluginHandle() {
        return pluginHandle;
    }

    public void setPluginHandle(String pluginHandle) {
        this.pluginHandle = pluginHandle;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }
}
