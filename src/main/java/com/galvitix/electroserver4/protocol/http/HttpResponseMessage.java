/*
 * Holds an HTTP status code, status text, optional body and streaming flag for
 * HttpResponseEncoder, on top of the headers, content type and length inherited from HttpMessage.
 */
package com.galvitix.electroserver4.protocol.http;

import org.apache.mina.common.ByteBuffer;

public class HttpResponseMessage extends HttpMessage {

    private final int statusCode;
    private final String statusMessage;
    /**
     * False unless set, in which case the encoder writes either a sized body or an empty one.
     */
    private boolean streaming;
    

    public HttpResponseMessage(final int statusCode, final String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Content-Length is taken from the bytes remaining at this call, so the buffer must already be
     * flipped: a flipped 200-byte buffer gives 200.
     */
    public void setContent(ByteBuffer content) {
        super.setContent(content);
        setContentLength(content.remaining());
    }

    public void setStreaming(final boolean streaming) {
        this.streaming = streaming;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public String toString() {
        return "HttpResponseMessage{" +
                "statusCode=" + statusCode +
                ", statusMessage='" + statusMessage + '\'' +
                "} " + super.toString();
    }

}
