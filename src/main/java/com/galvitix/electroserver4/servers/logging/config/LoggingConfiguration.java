/*
 * Carries logging settings, adding nothing to what ConfigurationBase inherits.
 */
package com.galvitix.electroserver4.servers.logging.config;

import com.galvitix.electroserver4.servers.config.ConfigurationBase;

public class LoggingConfiguration extends ConfigurationBase {
}
