/*
 * Decodes an HTTP request step by step across reads with MINA's cumulative decoder. The partly
 * parsed HttpRequestMessage lives in a session attribute and moves through the Start, RequestRead,
 * HeadersRead and ContentRead states. doDecode resumes from the stored state and calls
 * processRequest, processHeaders and processContent in turn. Any step that lacks data returns
 * false, so MINA keeps the unread bytes and calls again when more arrive. Once the request is
 * complete, it is written out and the attribute is removed, so the next request starts fresh.
 */
package com.galvitix.electroserver4.protocol.http;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Decodes incoming HTTP requests
 * </p>
 * 
 * @see org.apache.mina.filter.codec.CumulativeProtocolDecoder
 */
public class HttpRequestDecoder extends CumulativeProtocolDecoder {

    private static final Logger logger = LoggerFactory.getLogger(HttpRequestDecoder.class);
    private HttpDecoder httpDecoder = new HttpDecoder();

    @Override
    protected boolean doDecode(IoSession ioSession, ByteBuffer in, ProtocolDecoderOutput out) throws Exception {
        logger.debug("received {}", in);
        try {
            // The attribute is keyed by the message class name and is absent on a new connection
            // or after a request completes.
            HttpRequestMessage request = (HttpRequestMessage) ioSession.getAttribute(HttpRequestMessage.class.getName());
            if(request == null) {
                request = new HttpRequestMessage();
                ioSession.setAttribute(HttpRequestMessage.class.getName(), request);
            }
            if(request.getState() == HttpRequestMessage.State.Start) {
                // NeedMoreDataException skips straight to returning false, and the stored state
                // still marks this stage, so the next call retries it.
                if(!processRequest(request, in)) throw new NeedMoreDataException();
                else request.setState(HttpRequestMessage.State.RequestRead);
            }
            if(request.getState() == HttpRequestMessage.State.RequestRead) {
                if(!processHeaders(request, in)) throw new NeedMoreDataException();
            }
            if(request.getState() == HttpRequestMessage.State.HeadersRead) {
                if(!processContent(request, in)) throw new NeedMoreDataException();
            }
            completeRequest(ioSession, out, request);
            // Returning true lets CumulativeProtocolDecoder call again while bytes remain, so a
            // second request that is already buffered is decoded without waiting for another read.
            return true;
        } catch (NeedMoreDataException ignored) { }
        return false;
    }

    private void completeRequest(IoSession ioSession, ProtocolDecoderOutput out, HttpRequestMessage request) {
        request.setState(HttpRequestMessage.State.Finished);
        out.write(request);
        ioSession.removeAttribute(HttpRequestMessage.class.getName());
    }

    private boolean processHeaders(HttpRequestMessage request, ByteBuffer in) throws Exception {
        logger.debug("processing headers");
        if(!findHeaders(request, in)) {
            logger.debug("header decoding not yet complete");
            return false;
        }
        logger.debug("header decoding complete");
        request.setState(HttpRequestMessage.State.HeadersRead);
        return true;
    }

    private boolean findHeaders(HttpRequestMessage request, ByteBuffer in) throws Exception {
        while(true) {
            String header = httpDecoder.decodeLine(in);
            logger.debug("read header {}", header);
            // A null line is treated as the header block not yet being fully buffered.
            if(header == null) return false;
            // An empty line ends the header block.
            if(header.length() == 0) break;
            httpDecoder.decodeHeader(header, request);
        }
        return true;
    }

    private boolean processContent(HttpRequestMessage request, ByteBuffer in) throws Exception {
        if(request.getContentLength() > 0) {
            // The whole body must already be buffered; for example, with a content length of 100
            // and 60 bytes remaining, this returns false and waits. A length of zero or less reads
            // no body at all.
            if(request.getContentLength() > in.remaining()) return false;
            httpDecoder.decodeContent(in, request);
        }
        // ContentRead is set only briefly, because completeRequest moves the request on to
        // Finished.
        request.setState(HttpRequestMessage.State.ContentRead);
        return true;
    }

    private boolean processRequest(HttpRequestMessage request, ByteBuffer in) throws Exception {
        // A null line means the request line is not yet complete, and the state stays at Start.
        String header = httpDecoder.decodeLine(in);
        if(header == null) {
            return false;
        }
        logger.debug("Decoded initial line {}", header);
        httpDecoder.decodeRequest(header, request);
        return true;
    }

}
