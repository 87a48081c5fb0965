package com.galvitix.electroserver4.protocol.text;

import com.galvitix.electroserver4.protocol.IgnoreStreamInitProtocolCodecFilter;
import com.galvitix.electroserver4.protocol.IoFilterChainBuilderBuilder;
import com.galvitix.electroserver4.protocol.MessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.nio.charset.Charset;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineDecoder;
import org.apache.mina.filter.codec.textline.TextLineEncoder;

public class TextFilterChainBuilder implements IoFilterChainBuilderBuilder {

    private final GatewayConfiguration configuration;
    private final TextMessageReaderWriterFactory factory;

    public TextFilterChainBuilder(GatewayConfiguration configuration, TextMessageReaderWriterFactory factory) {
        this.configuration = configuration;
        this.factory = factory;
    }

    public IoFilterChainBuilder getIoFilterChainBuilder() {

        final ProtocolCodecFilter protocolCodecFilter = new IgnoreStreamInitProtocolCodecFilter(createProtocolCodecFactory());
        return new IoFilterChainBuilder() {

            public void buildFilterChain(IoFilterChain chain) throws Exception {
                chain.addBefore("protocolSpecific", "protocolRaw", protocolCodecFilter);
                chain.addBefore("protocolSpecific", "setReaderWriterFactory", new IoFilterAdapter() {

                    @Override
                    public void sessionCreated(NextFilter nextFilter, IoSession session) throws Exception {
                        session.setAttribute(MessageReaderWriterFactory.class.getName(), factory);
                        super.sessionCreated(nextFilter, session);
                    }
                });
            }
        };
    }

    private ProtocolCodecFactory createProtocolCodecFactory() {

        LineDelimiter nullByteTerminatedLine = new LineDelimiter(String.valueOf('\u0000'));

        Charset defaultCharset = configuration.getCharacterSet();
        int maxInboundMessageLength = configuration.getMaxInboundMessageLength();
        int maxOutboundMessageLength = configuration.getMaxOutboundMessageLength();

        final TextLineEncoder textLineEncoder = new TextLineEncoder(defaultCharset, nullByteTerminatedLine);
        textLineEncoder.setMaxLineLength(maxOutboundMessageLength);

        final TextLineDecoder textLineDecoder = new TextLineDecoder(defaultCharset, nullByteTerminatedLine);
        textLineDecoder.setMaxLineLength(maxInboundMessageLength);

        return new ProtocolCodecFactory() {

            public ProtocolEncoder getEncoder() throws Exception {
                return textLineEncoder;
            }

            public ProtocolDecoder getDecoder() throws Exception {
                return textLineDecoder;
            }
        };
    }
}
