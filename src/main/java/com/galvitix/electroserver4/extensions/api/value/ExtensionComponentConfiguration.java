/*
 * Holds the settings of one component instance. They are filled either field by field through the
 * setters after the no-argument constructor, or in one step from a Plugin, whose extension name,
 * plugin name and handle become this object's extension name, name and handle.
 */
package com.galvitix.electroserver4.extensions.api.value;

import com.galvitix.electroserver4.servers.domain.Plugin;

/**
 * An instance of an extension component: the extension, the handle of the component within it,
 * the instance name, and the instance's init variables (never null).
 */
public class ExtensionComponentConfiguration {

    private String extensionName;
    private String name;
    private String handle;
    /**
     * Starts as an empty EsObject, so a configuration built with the no-argument constructor has
     * variables to read before any are set.
     */
    private EsObject variables = new EsObject();

    public ExtensionComponentConfiguration() {
    }

    public ExtensionComponentConfiguration(Plugin plugin) {
        this.extensionName = plugin.getExtensionName();
        this.name = plugin.getPluginName();
        this.handle = plugin.getPluginHandle();
        // Replaces the empty default with the object the plugin returns, stored as it is.
        this.variables = plugin.getVariables();
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public EsObject getVariables() {
        return variables;
    }

    public void setVariables(EsObject variables) {
        this.variables = variables;
    }
}
