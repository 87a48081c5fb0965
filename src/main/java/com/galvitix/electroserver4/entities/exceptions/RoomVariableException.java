/*
 * Checked BaseRoomManagerException subtype built from an ErrorType alone, adding no state of its
 * own.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

public class RoomVariableException extends BaseRoomManagerException {

    public RoomVariableException(final ErrorType error) {
        super(error);
    }
}
