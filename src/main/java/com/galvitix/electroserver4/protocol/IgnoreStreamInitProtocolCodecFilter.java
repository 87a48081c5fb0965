package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.servers.gateway.InitializeStreamingResponse;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.support.SimpleProtocolDecoderOutput;
import org.apache.mina.filter.codec.support.SimpleProtocolEncoderOutput;

/**
 * The codec filter of the text and binary protocols. When they are tunnelled over HTTP, it sits
 * behind the HTTP codec filter, which MINA's base class does not allow: the base class refuses a
 * second codec filter in a chain and keeps its encoder and decoder in session attributes that the
 * HTTP codec filter uses too. So this filter runs its own factory's encoder and decoder. An
 * InitializeStreamingResponse must reach the HTTP dispatcher further down the chain, which turns it
 * into the response header, so it passes here without being encoded, as buffers do.
 */
public class IgnoreStreamInitProtocolCodecFilter extends ProtocolCodecFilter {

    private final ProtocolCodecFactory factory;

    public IgnoreStreamInitProtocolCodecFilter(ProtocolCodecFactory factory) {
        super(factory);
        this.factory = factory;
    }

    @Override
    public void onPreAdd(IoFilterChain parent, String name, NextFilter nextFilter) {
    }

    @Override
    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        if (message instanceof ByteBuffer) {
            SimpleProtocolDecoderOutput out = new SimpleProtocolDecoderOutput(session, nextFilter);
            factory.getDecoder().decode(session, (ByteBuffer) message, out);
            out.flush();
        } else {
            nextFilter.messageReceived(session, message);
        }
    }

    @Override
    public void filterWrite(final NextFilter nextFilter, final IoSession session, final WriteRequest writeRequest) throws Exception {
        Object message = writeRequest.getMessage();
        if (message instanceof ByteBuffer || message instanceof InitializeStreamingResponse) {
            nextFilter.filterWrite(session, writeRequest);
        } else {
            SimpleProtocolEncoderOutput out = new SimpleProtocolEncoderOutput() {
                protected WriteFuture doFlush(ByteBuffer buffer) {
                    nextFilter.filterWrite(session, new WriteRequest(buffer, writeRequest.getFuture()));
                    return writeRequest.getFuture();
                }
            };
            factory.getEncoder().encode(session, message, out);
            out.flush();
        }
    }
}
