package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.enumerations.ErrorType;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the responses the extension API returns: an overall status and the errors met on the way.
 * A new response is a Success with no errors.
 */
public class PluginApiResponse {

    /**
     * Success: everything was done. PartialSuccess: some of the targets were done. Failure: none.
     */
    public enum Status {
        Success,
        PartialSuccess,
        Failure
    }

    private Status status = Status.Success;
    private final Collection<ErrorType> errors = new ArrayList<ErrorType>();

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * True only for Success; a PartialSuccess is not a success.
     */
    public boolean isSuccess() {
        return status == Status.Success;
    }

    public Collection<ErrorType> getErrors() {
        return errors;
    }

    public void addError(ErrorType error) {
        errors.add(error);
    }
}
