package com.galvitix.electroserver4.entities.exceptions;

/*
 * This is the top level class of this small family of exceptions.  All exceptions that occur in server startup
 * should extend this class.
 */
public class StartUpException extends RuntimeException {

    public StartUpException(final String msg) {
        super(msg);
    }

    /**
     * RuntimeException sets the message to the cause's toString, or null when the cause is null.
     */
    public StartUpException(final Throwable t) {
        super(t);
    }

    public StartUpException(final String msg, final Throwable t) {
        super(msg, t);
    }
}
