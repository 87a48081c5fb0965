package com.galvitix.electroserver4.extensions.config;

import java.util.List;

/**
 * A POJO to hold application specific information used by the Extension System.
 *
 * NOTE: ExtensionConfiguration is constructed in ExtensionConfigurationService.
 * 
 */
public class ExtensionConfiguration {
    /**
     * When built by ExtensionConfigurationService, this is the text of /Extension/Name exactly as
     * read, without trimming, unlike the trimmed handles and paths.
     */
    private String name;
    /**
     * Each list is null until its setter runs. When built by ExtensionConfigurationService, each
     * list is a fresh ArrayList: it is empty, never null, when the matching XML section is absent.
     * Entries keep document order.
     */
    private List<ExtensionClassConfiguration> managedObjectConfigurations;
    private List<ExtensionClassConfiguration> pluginConfigurations;
    private List<ExtensionClassConfiguration> loginEventHandlerConfigurations;
    private List<ExtensionClassConfiguration> logoutEventHandlerConfigurations;
    private List<ExtensionClassConfiguration> userVariableEventHandlerConfigurations;

    /**
     * Gets the name of the Extension. This is not the name of the Extension
     * folder located in the Extensions directory but rather the actual
     * configured name for the Extension.
     * 
     * @return 
     */
    public String getName() {
        return name;
    }

    /**
     * Set the friendly name of the Extension.
     * @param name 
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets all the Extension Class Configurations for all the Plugin instances
     * that this Extension contains.
     * 
     * @return 
     */
    public List<ExtensionClassConfiguration> getPluginConfigurations() {
        // Returns the stored list itself, not a copy, so changes a caller makes to it change this
        // configuration.
        return pluginConfigurations;
    }

    /**
     * Set all the Extension Class Configurations for all the Plugin
     * instances that this Extension contains.
     * 
     * @param pluginConfigurations 
     */
    public void setPluginConfigurations(List<ExtensionClassConfiguration> pluginConfigurations) {
        // Keeps the given list reference without copying, so later changes the caller makes to
        // that list show through the getter.
        this.pluginConfigurations = pluginConfigurations;
    }

    /**
     * Gets all the Extension Class Configurations for all the 
     * LoginEventHandler instances that this Extension contains.
     * 
     * @return 
     */
    public List<ExtensionClassConfiguration> getLoginEventHandlerConfigurations() {
        return loginEventHandlerConfigurations;
    }

    /**
     * Set all the Extension Class Configurations for all the 
     * LoginEventHandler instances that this Extension contains.
     * 
     * @param loginEventHandlerConfigurations 
     */
    public void setLoginEventHandlerConfigurations(List<ExtensionClassConfiguration> loginEventHandlerConfigurations) {
        this.loginEventHandlerConfigurations = loginEventHandlerConfigurations;
    }

    /**
     * Gets all the Extension Class Configurations for all the 
     * LogoutEventHandler instances that this Extension contains.
     * 
     * @return 
     */
    public List<ExtensionClassConfiguration> getLogoutEventHandlerConfigurations() {
        return logoutEventHandlerConfigurations;
    }

    /**
     * Set all the Extension Class Configurations for all the 
     * LogoutEventHandler instances that this Extension contains.
     * 
     * @param logoutEventHandlerConfigurations 
     */
    public void setLogoutEventHandlerConfigurations(List<ExtensionClassConfiguration> logoutEventHandlerConfigurations) {
        this.logoutEventHandlerConfigurations = logoutEventHandlerConfigurations;
    }

    /**
     * Gets all the Extension Class Configurations for all the ManagedObject
     * instances that this Extension contains.
     * 
     * @return 
     */
    public List<ExtensionClassConfiguration> getManagedObjectConfigurations() {
        return managedObjectConfigurations;
    }

    /**
     * Set all the Extension Class Configurations for all the ManagedObject
     * instances that this Extension contains.
     * 
     * @param managedObjectConfigurations 
     */
    public void setManagedObjectConfigurations(List<ExtensionClassConfiguration> managedObjectConfigurations) {
        // Filled from the ManagedObject entries under /Extension/ManagedObjects.
        this.managedObjectConfigurations = managedObjectConfigurations;
    }

    /**
     * Gets all the Extension Class Configurations for all the 
     * UserVariableEventHandler instances that this Extension contains.
     * 
     * @return 
     */
    public List<ExtensionClassConfiguration> getUserVariableEventHandlerConfigurations() {
        return userVariableEventHandlerConfigurations;
    }

    /**
     * Set all the Extension Class Configurations for all the 
     * UserVariableEventHandler instances that this Extension contains.
     * 
     * @param userVariableEventHandlerConfigurations 
     */
    public void setUserVariableEventHandlerConfigurations(List<ExtensionClassConfiguration> userVariableEventHandlerConfigurations) {
        // Filled from the UserVariableHandler entries under
        // /Extension/EventHandlers/UserVariableHandlers.
        this.userVariableEventHandlerConfigurations = userVariableEventHandlerConfigurations;
    }

}
