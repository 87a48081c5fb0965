/*
 * Checked exception carrying an ErrorType beside an optional message; the room-manager exceptions
 * in this package extend it so callers can read the error type through getError.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

public class BaseRoomManagerException extends Exception {

    private final ErrorType errorType;

    public BaseRoomManagerException(final String message, final ErrorType error) {
        super(message);
        this.errorType = error;
    }

    /**
     * No message reaches Exception here, so getMessage returns null for exceptions built this way.
     */
    public BaseRoomManagerException(final ErrorType error) {
        this.errorType = error;
    }

    public ErrorType getError() {
        return errorType;
    }
}
