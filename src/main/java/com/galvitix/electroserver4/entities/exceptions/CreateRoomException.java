/*
 * Checked BaseRoomManagerException subtype that can also wrap a runtime ExtensionException,
 * copying its message and ErrorType into the parent and keeping it as the cause.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

@SuppressWarnings("serial")
public class CreateRoomException extends BaseRoomManagerException {

    public CreateRoomException(final ExtensionException e) {
        super(e.getMessage(), e.getError());
        // Setting the cause keeps the original ExtensionException and its stack trace reachable
        // through getCause.
        this.initCause(e);
    }

    public CreateRoomException(final ErrorType error) {
        super(error);
    }
    
    public CreateRoomException(final String message, final ErrorType error) {
    	super(message, error);
    }
}
