package com.galvitix.electroserver4.extensions.api.value;

/**
 * The outcome of an HTTP call made for an extension: the status code and body of the response, or
 * the exception that stopped the call.
 */
public class HttpResults {

    private final int responseCode;
    private final String content;
    private final Exception exception;

    /**
     * @param responseCode the HTTP status, or -1 when no response came
     * @param content the response body, or null
     * @param exception what made the call fail, or null
     */
    public HttpResults(int responseCode, String content, Exception exception) {
        this.responseCode = responseCode;
        this.content = content;
        this.exception = exception;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getContent() {
        return content;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * True when a response came with a 2xx status.
     */
    public boolean isSuccessful() {
        return exception == null && responseCode >= 200 && responseCode < 300;
    }
}
