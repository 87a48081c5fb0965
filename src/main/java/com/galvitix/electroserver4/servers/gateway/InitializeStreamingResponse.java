package com.galvitix.electroserver4.servers.gateway;

/**
 * Written to an HTTP session to have the response header sent. It is a plain value, not a client
 * message, so the protocol filter lets it through to the HTTP dispatcher.
 */
public class InitializeStreamingResponse {

    private final boolean streaming;

    /**
     * @param streaming whether the response stays open to stream messages
     */
    public InitializeStreamingResponse(boolean streaming) {
        this.streaming = streaming;
    }

    public boolean isStreaming() {
        return streaming;
    }
}
