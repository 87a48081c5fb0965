package com.galvitix.electroserver4.entities.exceptions;

/**
 * A configuration file that cannot be read or breaks its schema. Unchecked, and a
 * StartUpException, so Main reports it as a start-up failure.
 */
public class ConfigurationException extends StartUpException {

    public ConfigurationException(final Throwable t) {
        super(t);
    }
}
