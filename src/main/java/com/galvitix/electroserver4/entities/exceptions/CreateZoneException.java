/*
 * Checked BaseRoomManagerException subtype built from an ErrorType alone, so its message is null.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

@SuppressWarnings("serial")
public class CreateZoneException extends BaseRoomManagerException {

    public CreateZoneException(final ErrorType error) {
        super(error);
    }

}
