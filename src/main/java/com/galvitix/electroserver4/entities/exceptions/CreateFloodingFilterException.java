/*
 * Checked BaseRoomManagerException subtype with no state of its own; both constructors pass
 * message and ErrorType, or ErrorType alone, straight to the parent.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

@SuppressWarnings("serial")
public class CreateFloodingFilterException extends BaseRoomManagerException {

    public CreateFloodingFilterException(final String message, final ErrorType error) {
        super(message, error);
    }

    public CreateFloodingFilterException(final ErrorType error) {
        super(error);
    }

}
