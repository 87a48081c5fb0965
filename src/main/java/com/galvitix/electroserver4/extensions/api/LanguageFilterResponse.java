/*
 * Carries the outcome of applying a language filter: either an error, or a success with a flag
 * saying whether the string is valid.
 */
package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.enumerations.ErrorType;

public class LanguageFilterResponse {

    private final boolean successful;
    private final boolean stringValid;
    private final ErrorType error;


    /**
     * Error form: the request failed, so successful and stringValid are both false.
     */
    public LanguageFilterResponse(ErrorType error) {
        this.error = error;
        this.stringValid = false;
        this.successful = false;
    }

    /**
     * Success form: error is null and successful is true, whatever the validity flag is.
     */
    public LanguageFilterResponse(boolean stringValid) {
        this.error = null;
        this.stringValid = stringValid;
        this.successful = true;
    }

    /**
    *
    * @return returns true if the string is valid; always false when the response carries an error.
    */
    public boolean isStringValid() {
        return stringValid;
    }

    public ErrorType getError() {
        return error;
    }

    public boolean isSuccessful() {
        return successful;
    }

}
