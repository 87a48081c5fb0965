package com.galvitix.electroserver4.extensions.config;

import com.galvitix.electroserver4.enumerations.PluginType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

/**
 * A POJO to hold information received from an Extension configuration file.
 *
 * 
 */
public class ExtensionClassConfiguration {
    private String handle;
    private PluginType type;
    private String path;
    private EsObject initParameters;
    /**
     * Defaults to false. ExtensionConfigurationService leaves it false when an entry has no
     * Synchronized element. The other fields stay null until set.
     */
    private boolean synchronize = false;
    
    /**
     * Get the handle used to reference this class instance. 
     * @return 
     */
    public String getHandle() {
        return handle;
    }

    /**
     * Set the handle used to reference this class instance.
     * 
     * @param name 
     */
    public void setHandle(String name) {
        // When built by ExtensionConfigurationService, the handle arrives already trimmed of
        // surrounding whitespace.
        this.handle = name;
    }

    /**
     * Get the package and class name of the Java instance represented by this
     * Extension Class Configuration.
     * 
     * @return 
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the package and class name of the Java instance represented by this
     * Extension Class Configuration.
     * 
     * @param path 
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Get the initialization parameters configured for this class instance.
     * @return 
     */
    public EsObject getInitParameters() {
        return initParameters;
    }

    /**
     * Set the initialization parameters configured for this class instance.
     * 
     * @param initParameters 
     */
    public void setInitParameters(EsObject initParameters) {
        this.initParameters = initParameters;
    }

    /**
     * Get the type of instance that this configuration represents.
     * 
     * @return 
     */
    public PluginType getType() {
        return type;
    }

    /**
     * Sets the type of instance that this configuration represents.
     * 
     * @param type 
     */
    public void setType(PluginType type) {
        this.type = type;
    }
    
    /**
     * Reports the value given to setSynchronization. The accessor names differ from the field
     * name, so search for them rather than for "synchronize".
     */
    public boolean useSynchronization() {
        return synchronize;
    }
    
    public void setSynchronization(boolean synchronize) {
        this.synchronize = synchronize;
    }
    
}
