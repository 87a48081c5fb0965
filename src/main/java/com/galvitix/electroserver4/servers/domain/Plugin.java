/*
 * Mutable bean for one configured plugin: its configuration type, extension name, plugin name,
 * handle and init variables. Values are stored and returned through plain accessors with no
 * checks.
 */
package com.galvitix.electroserver4.servers.domain;

import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

/**
 * A configured instance of an extension component, with its init variables.
 */
public class Plugin {

    private PluginConfigurationType pluginType;
    private String extensionName;
    private String pluginName;
    /**
     * Kept as a separate field from pluginName; the setters do not tie the two together.
     */
    private String pluginHandle;
    /**
     * setVariables stores the EsObject reference it is given, and getVariables returns that same
     * reference; no copy is made here. The field is null until set.
     */
    private EsObject variables;

    public PluginConfigurationType getPluginType() {
        return pluginType;
    }

    public void setPluginType(PluginConfigurationType pluginType) {
        this.pluginType = pluginType;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginHandle() {
        return pluginHandle;
    }

    public void setPluginHandle(String pluginHandle) {
        this.pluginHandle = pluginHandle;
    }

    public EsObject getVariables() {
        return variables;
    }

    public void setVariables(EsObject variables) {
        this.variables = variables;
    }
}
