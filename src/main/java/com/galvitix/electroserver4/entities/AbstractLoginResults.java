package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.ErrorType;

/**
 * Outcome of a login attempt: success, or the error that stopped it.
 */
public abstract class AbstractLoginResults {

    private boolean success;
    private ErrorType error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ErrorType getError() {
        return error;
    }

    public void setError(ErrorType error) {
        this.error = error;
    }
}
