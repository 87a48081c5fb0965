/*
 * Unchecked exception offering the four usual constructor forms and no extra state; it extends
 * RuntimeException directly, so it is not part of the StartUpException hierarchy.
 */
package com.galvitix.electroserver4.entities.exceptions;

@SuppressWarnings("serial")
public class ExtensionStartupException extends RuntimeException {

    public ExtensionStartupException() {
    }

    public ExtensionStartupException(final String message) {
        super(message);
    }

    public ExtensionStartupException(final Throwable cause) {
        super(cause);
    }

    public ExtensionStartupException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
