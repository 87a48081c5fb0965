/*
 * Unchecked exception pairing a message with an ErrorType; CreateRoomException can wrap it,
 * turning it into a checked exception with the same message and error.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

@SuppressWarnings("serial")
public class ExtensionException extends RuntimeException {

    private ErrorType errorType;

    public ExtensionException(final String message, final ErrorType error) {
        super(message);
        this.errorType = error;
    }

    public ErrorType getError() {
        return this.errorType;
    }

}
