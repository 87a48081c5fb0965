/*
 * Checked exception with the four standard Exception constructors and no state of its own beyond
 * message and cause.
 */
package com.galvitix.electroserver4.protocol.http;

public class NeedMoreDataException extends Exception {

    public NeedMoreDataException() {
    }

    public NeedMoreDataException(String message) {
        super(message);
    }

    public NeedMoreDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public NeedMoreDataException(Throwable cause) {
        super(cause);
    }

}
