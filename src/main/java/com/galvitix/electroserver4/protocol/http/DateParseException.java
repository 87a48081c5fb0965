package com.galvitix.electroserver4.protocol.http;

/**
 * <p>
 * This is used to indicate a failure during the parsing of a date.
 * </p>
 */
public class DateParseException extends Exception {

    /**
     * <p>
     * Default DateParseException constructor.
     * </p>
     */
    public DateParseException() {
    }

    /**
     * <p>
     * Constructs a DateParseException with the specified detail message.
     * </p>
     * 
     * @param message the detail message
     */
    public DateParseException(String message) {
        super(message);
    }

}
