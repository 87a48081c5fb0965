/*
 * Builds one encoder and one decoder over the same protocol handler and charset. Every getEncoder
 * and getDecoder call returns those same two instances, so all sessions using this factory share
 * them.
 */
package com.galvitix.electroserver4.protocol.internal;

import com.galvitix.electroserver4.protocol.ProtocolHandler;

import java.nio.charset.Charset;

import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class InternalMessageProtocolCodecFactory implements ProtocolCodecFactory {

    private final InternalMessageEncoder internalMessageEncoder;
    private final InternalMessageDecoder internalMessageDecoder;

    /**
     * Both codecs use the handler to look up the encoder or decoder for each payload type, and the
     * charset for string fields.
     */
    public InternalMessageProtocolCodecFactory(ProtocolHandler protocolHandler, Charset charset) {
        this.internalMessageEncoder = new InternalMessageEncoder(protocolHandler, charset);
        this.internalMessageDecoder = new InternalMessageDecoder(protocolHandler, charset);
    }

    public ProtocolDecoder getDecoder() throws Exception {
        return internalMessageDecoder;
    }

    public ProtocolEncoder getEncoder() throws Exception {
        return internalMessageEncoder;
    }
}
