package com.galvitix.electroserver4.enumerations;

/**
 * The kinds of extension components, as an extension records them and as the database names the
 * ones to deploy.
 */
public enum PluginConfigurationType {

    GenericPlugin,
    LoginEventHandler,
    LogoutEventHandler,
    UserVariableEventHandler,
    ManagedObject,
    ServerLevelPlugin
}
