/*
 * Checked BaseRoomManagerException subtype built from an ErrorType alone, so getMessage returns
 * null.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

@SuppressWarnings("serial")
public class PluginExecuteException extends BaseRoomManagerException {

    public PluginExecuteException(final ErrorType error) {
        super(error);
    }
}
