/*
 * Serializes an HttpResponseMessage into one US-ASCII HTTP/1.0 response buffer and writes it to
 * the codec output. The status line comes first, then each stored header in list order. It then
 * ends in one of three ways, chosen by the message: a streaming header with no length, a
 * Content-Type, Content-Length and body, or just the blank line.
 */
package com.galvitix.electroserver4.protocol.http;

import com.galvitix.electroserver4.entities.NameValuePair;

import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class HttpResponseEncoder extends ProtocolEncoderAdapter {

    private static final byte[] CRLF = new byte[] {'\r', '\n'};

    public void encode(IoSession ioSession, Object message, ProtocolEncoderOutput out) throws Exception {
        HttpResponseMessage msg = (HttpResponseMessage)message;

        // Auto-expand lets responses larger than the 1024-byte initial capacity grow instead of
        // overflowing.
        ByteBuffer buf = ByteBuffer.allocate(1024, false);
        buf.setAutoExpand(true);
        CharsetEncoder encoder = Charset.forName("US-ASCII").newEncoder();

        // Produces e.g. "HTTP/1.0 404 Not Found\r\n" for status 404 with message "Not Found".
        buf.putString("HTTP/1.0 ",encoder);
        buf.putString(Integer.toString(msg.getStatusCode()),encoder);
        buf.putString(" ",encoder);
        buf.putString(msg.getStatusMessage(),encoder);
        buf.put(CRLF);

        processHeaders(msg, buf, encoder);

        // Streaming replies end their header with Content-Type and the blank line but no
        // Content-Length, leaving the body to later writes.
        if (msg.isStreaming()) {
            writeContentType(msg, buf, encoder);
            buf.put(CRLF);
        } else if (msg.getContentLength() > 0) {
            writeContentType(msg, buf, encoder);

            buf.putString("Content-Length",encoder);
            buf.putString(": ",encoder);
            buf.putString(Integer.toString(msg.getContentLength()),encoder);
            buf.put(CRLF);
            buf.put(CRLF);
            buf.put(msg.getContent());

        } else {
            buf.put(CRLF);
        }

        // flip sets the limit at the bytes written, so out.write sends exactly the response.
        buf.flip();
        out.write(buf);
        out.flush();
    }

    private void writeContentType(final HttpResponseMessage msg, final ByteBuffer buf, final CharsetEncoder encoder) throws CharacterCodingException {
        buf.putString("Content-Type",encoder);
        buf.putString(": ",encoder);
        buf.putString(msg.getContentType(),encoder);
        buf.put(CRLF);
    }

    private void processHeaders(final HttpResponseMessage msg, final ByteBuffer buf, final CharsetEncoder encoder) throws Exception {
        List<NameValuePair> headers = msg.getHeaders();
        Iterator<NameValuePair> iterator = headers.iterator();
        while (iterator.hasNext()) {
            NameValuePair header = iterator.next();
            String name = header.getName();
            String value = header.getValue();

            buf.putString(name, encoder);
            buf.putString(": ",encoder);
            buf.putString(value, encoder);
            buf.put(CRLF);
        }
    }
    

}
