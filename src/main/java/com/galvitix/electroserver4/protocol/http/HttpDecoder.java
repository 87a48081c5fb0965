package com.galvitix.electroserver4.protocol.http;

import java.nio.charset.StandardCharsets;

import org.apache.mina.common.ByteBuffer;

/**
 * Reads the parts of an HTTP request into an HttpRequestMessage. It keeps no state of its own; the
 * request being read does.
 */
public class HttpDecoder {

    /**
     * Returns the next line without its CRLF or LF ending, "" for the blank line that ends the
     * headers, or null, consuming nothing, while no whole line is buffered.
     */
    public String decodeLine(ByteBuffer in) {
        int start = in.position();
        for (int i = start; i < in.limit(); i++) {
            if (in.get(i) == '\n') {
                int end = (i > start && in.get(i - 1) == '\r') ? i - 1 : i;
                byte[] line = new byte[end - start];
                in.get(line);
                in.position(i + 1);
                return new String(line, StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /**
     * Reads a request line such as "POST /s/123?x=1 HTTP/1.1": the method, and the path without its
     * query string. An unknown method or a malformed line throws a RuntimeException.
     */
    public void decodeRequest(String line, HttpRequestMessage request) {
        String[] parts = line.trim().split(" +");
        request.setRequestMethod(HttpRequestMessage.Method.valueOf(parts[0]));
        int query = parts[1].indexOf('?');
        request.setPath(query < 0 ? parts[1] : parts[1].substring(0, query));
    }

    /**
     * Reads a "Name: value" header line. Only Content-Length is kept: nothing else of a request's
     * headers is read.
     */
    public void decodeHeader(String line, HttpRequestMessage request) {
        int colon = line.indexOf(':');
        if ("Content-Length".equalsIgnoreCase(line.substring(0, colon).trim())) {
            request.setContentLength(Integer.parseInt(line.substring(colon + 1).trim()));
        }
    }

    /**
     * Takes the body, exactly getContentLength() bytes, which the caller has seen to be buffered.
     */
    public void decodeContent(ByteBuffer in, HttpRequestMessage request) {
        byte[] content = new byte[request.getContentLength()];
        in.get(content);
        request.setContent(ByteBuffer.wrap(content));
    }
}
