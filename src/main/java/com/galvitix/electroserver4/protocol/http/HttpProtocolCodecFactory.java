/*
 * Hands MINA's ProtocolCodecFilter an HTTP response encoder and an HTTP request decoder.
 */
package com.galvitix.electroserver4.protocol.http;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * <p>
 * Creates encoders and decoders for HTTP messages.
 * </p>
 * 
 * @see org.apache.mina.filter.codec.ProtocolCodecFactory
 * @see com.galvitix.electroserver4.protocol.http.HttpRequestDecoder
 * @see com.galvitix.electroserver4.protocol.http.HttpResponseEncoder
 */
public class HttpProtocolCodecFactory implements ProtocolCodecFactory {

    private final ProtocolEncoder encoder;
    private final ProtocolDecoder decoder;
    
    /**
     * Both are created once here, so every call to getEncoder or getDecoder on this factory
     * returns the same encoder and decoder instances.
     */
    public HttpProtocolCodecFactory() {
        encoder = new HttpResponseEncoder();
        decoder = new HttpRequestDecoder();
    }
    
    public ProtocolEncoder getEncoder() throws Exception {
        return encoder;
    }

    public ProtocolDecoder getDecoder() throws Exception {
        return decoder;
    }

}
