/*
 * Mutable descriptor for one extension entry: its handle, its class or script contents, its
 * PluginType, default initialization parameters, owning Extension, class loader and
 * synchronization flag. Extension keys its maps by getHandle, so the handle must be set before the
 * holder goes to an add*Holders method.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

public class ExtensionClassHolder {

    private String handle;
    private Class pluginClass;
    private String scriptContents;
    private PluginType pluginType;
    private EsObject defaultParameters;
    private Extension extension;
    private ClassLoader classLoader;
    private boolean synchronization;

    public ExtensionClassHolder(Extension extension) {
        setExtension(extension);
    }

    public Class getExtensionClass() {
        return pluginClass;
    }

    public void setExtensionClass(Class pluginClass) {
        this.pluginClass = pluginClass;
    }

    public EsObject getInitializationParameters() {
        // Extension.init passes this value as the init params when it creates each managed-object
        // factory.
        return defaultParameters;
    }

    public void setInitializationParameters(EsObject initializationParameters) {
        this.defaultParameters = initializationParameters;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public String getHandle() {
        return handle;
    }

    /**
     * Changing the handle after registration does not re-key the maps in Extension that already
     * hold this holder.
     */
    public void setHandle(String name) {
        this.handle = name;
    }

    public String getScriptContents() {
        return scriptContents;
    }

    public void setScriptContents(String scriptContents) {
        this.scriptContents = scriptContents;
    }

    public PluginType getPluginType() {
        return pluginType;
    }

    public void setPluginType(PluginType pluginType) {
        this.pluginType = pluginType;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public boolean useSynchronization() {
        return synchronization;
    }

    public void setSynchronization(boolean synchronization) {
        this.synchronization = synchronization;
    }
}
