package com.galvitix.electroserver4.protocol.http;

/**
 * An HTTP request as HttpRequestDecoder builds it, one part at a time; the state tells which part
 * comes next.
 */
public class HttpRequestMessage extends HttpMessage {

    /**
     * The parts of a request read so far.
     */
    public enum State {
        Start, RequestRead, HeadersRead, ContentRead, Finished
    }

    public enum Method {
        GET, POST, HEAD, PUT, DELETE, OPTIONS, TRACE
    }

    private State state = State.Start;
    private Method requestMethod;
    private String path;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Method getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(Method requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * The path of the request URI, without its query string.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
