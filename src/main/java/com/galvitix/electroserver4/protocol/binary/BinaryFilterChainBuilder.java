/*
 * Sets up the MINA filters for length-prefixed binary clients. A codec filter's decoder splits the
 * inbound stream into framed payloads, and its encoder passes outbound buffers through as they
 * are. A second filter stores the binary reader/writer factory on each new session. Both filters
 * are inserted relative to an existing entry named protocolSpecific, so that entry must already be
 * in the chain when buildFilterChain runs.
 */
package com.galvitix.electroserver4.protocol.binary;

import com.galvitix.electroserver4.protocol.IgnoreStreamInitProtocolCodecFilter;
import com.galvitix.electroserver4.protocol.IoFilterChainBuilderBuilder;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import org.apache.mina.common.IoFilter;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class BinaryFilterChainBuilder implements IoFilterChainBuilderBuilder {

    private final GatewayConfiguration configuration;
    private final ByteBufferMessageReaderWriterFactory factory;

    public BinaryFilterChainBuilder(GatewayConfiguration configuration, ByteBufferMessageReaderWriterFactory factory) {
        this.configuration = configuration;
        this.factory = factory;
    }

    @Override
    public IoFilterChainBuilder getIoFilterChainBuilder() {
        // The codec filter is created once per call here, and that same instance is added to every
        // chain the returned builder builds.
        final ProtocolCodecFilter protocolCodecFilter = new IgnoreStreamInitProtocolCodecFilter(createProtocolCodecFactory());

        return new IoFilterChainBuilder() {
            @Override
            public void buildFilterChain(IoFilterChain chain) throws Exception {
                // Both filters go before protocolSpecific, and the second one is inserted after
                // this one, so the final order is protocolRaw, then setReaderWriterFactory, then
                // protocolSpecific.
                chain.addBefore("protocolSpecific", "protocolRaw", protocolCodecFilter);
                chain.addBefore("protocolSpecific", "setReaderWriterFactory", new IoFilterAdapter() {

                    @Override
                    public void sessionCreated(IoFilter.NextFilter nextFilter, IoSession session) throws Exception {
                        // The key is the interface's class name, so code that looks up
                        // MessageReaderWriterFactory by that name gets this binary factory. The
                        // attribute is set before the event is passed on, so later filters already
                        // see it.
                        session.setAttribute(MessageReaderWriterFactory.class.getName(), factory);
                        super.sessionCreated(nextFilter, session);
                    }
                });
            }
        };
    }

    private ProtocolCodecFactory createProtocolCodecFactory() {
        final ProtocolEncoder messageEncoder = new NoopEncoder();
        // Frames whose length header is above the configured maximum inbound length are rejected.
        // The same encoder and decoder instances are returned on every request.
        final ProtocolDecoder messageDecoder = new PrefixedByteBufferDecoder(configuration.getMaxInboundMessageLength());
        return new ProtocolCodecFactory() {

            @Override
            public ProtocolEncoder getEncoder() throws Exception {
                return messageEncoder;
            }

            @Override
            public ProtocolDecoder getDecoder() throws Exception {
                return messageDecoder;
            }
        };
    }
}
