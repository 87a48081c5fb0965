/*
 * Checked BaseRoomManagerException subtype that can also carry an EsObject of response parameters,
 * given at construction or set later; with the ErrorType-only constructor the parameters stay null
 * until the setter is called.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;

@SuppressWarnings("serial")
public class JoinRoomException extends BaseRoomManagerException {

    /**
     * Mutable after construction, so whoever handles the exception can attach or replace the
     * parameters before reading them back.
     */
    private EsObject responseParameters;

    public JoinRoomException(final ErrorType error) {
        super(error);
    }

    public JoinRoomException(final ErrorType error, final EsObject responseParameters) {
        super(error);
        this.setResponseParameters(responseParameters);
    }

    public EsObject getResponseParameters() {
        return responseParameters;
    }

    public void setResponseParameters(final EsObject responseParameters) {
        this.responseParameters = responseParameters;
    }

}
