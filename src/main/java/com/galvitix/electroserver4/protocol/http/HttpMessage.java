package com.galvitix.electroserver4.protocol.http;

import com.galvitix.electroserver4.entities.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.common.ByteBuffer;

/**
 * What HTTP requests and responses share: headers, a content type and a body with its length (a
 * request fills only the body and its length). The content type is kept apart from the headers,
 * since the response encoder writes it itself.
 */
public class HttpMessage {

    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private String contentType;
    private int contentLength;
    private ByteBuffer content;

    public ByteBuffer getContent() {
        return content;
    }

    public void setContent(ByteBuffer content) {
        this.content = content;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The headers in the order they were set.
     */
    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public void setHeader(String name, String value) {
        headers.add(new NameValuePair(name, value));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("HttpMessage{headers=[");
        for (NameValuePair header : headers) {
            builder.append(header.getName()).append(": ").append(header.getValue()).append("; ");
        }
        return builder.append("], contentType='").append(contentType).append("', contentLength=")
                .append(contentLength).append('}').toString();
    }
}
