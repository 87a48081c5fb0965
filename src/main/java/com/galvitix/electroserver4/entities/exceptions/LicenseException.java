/*
 * StartUpException subtype, and therefore unchecked, that only forwards a message, a cause, or
 * both to its parent constructors.
 */
package com.galvitix.electroserver4.entities.exceptions;

public class LicenseException extends StartUpException {

    public LicenseException(final String msg) {
        super(msg);
    }

    public LicenseException(final Throwable t) {
        super(t);
    }

    public LicenseException(final String msg, final Throwable t) {
        super(msg, t);
    }

}
