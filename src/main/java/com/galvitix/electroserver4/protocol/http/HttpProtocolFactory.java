package com.galvitix.electroserver4.protocol.http;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.protocol.CommonProtocolIoFilterChainBuilder;
import com.galvitix.electroserver4.protocol.ProtocolFactory;
import com.galvitix.electroserver4.protocol.binary.BinaryFilterChainBuilder;
import com.galvitix.electroserver4.protocol.binary.ByteBufferMessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.text.TextFilterChainBuilder;
import com.galvitix.electroserver4.protocol.text.TextMessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.DisconnectedClientIoHandler;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoHandler;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * <p>
 * A protocol factory that handles HTTP traffic on the gateway
 * </p>
 * 
 * @see com.galvitix.electroserver4.protocol.ProtocolFactory
 * @see com.galvitix.electroserver4.protocol.binary.BinaryFilterChainBuilder
 * @see com.galvitix.electroserver4.protocol.text.TextFilterChainBuilder
 */
public class HttpProtocolFactory implements ProtocolFactory {

	private final DisconnectedClientIoHandler handler;
	private final ByteBufferMessageReaderWriterFactory binaryReaderWriterFactory;
	private final TextMessageReaderWriterFactory textReaderWriterFactory;
	private final GatewayConfiguration configuration;
	private final TextFilterChainBuilder textBuilder;
	private final BinaryFilterChainBuilder binaryBuilder;
    private final CommonProtocolIoFilterChainBuilder commonBuilder;

    /**
     * <p>
     * Constructor that takes in all the necessary values.
     * </p>
     *
     * @param binaryReaderWriterFactory a writer factory for binary messages
     * @param configuration gateway configuration
     * @param handler an io handler for disconnected users
     * @param textReaderWriterFactory a writer factory for text messages
     * @param textBuilder the text filter chain builder
     * @param binaryBuilder the binary filter chain builder
     * @param commonBuilder the common protocol filter chain builder
     */
	public HttpProtocolFactory(ByteBufferMessageReaderWriterFactory binaryReaderWriterFactory, GatewayConfiguration configuration, DisconnectedClientIoHandler handler, TextMessageReaderWriterFactory textReaderWriterFactory, TextFilterChainBuilder textBuilder, BinaryFilterChainBuilder binaryBuilder, CommonProtocolIoFilterChainBuilder commonBuilder) {
		this.binaryReaderWriterFactory = binaryReaderWriterFactory;
		this.configuration = configuration;
		this.handler = handler;
		this.textReaderWriterFactory = textReaderWriterFactory;
		this.textBuilder = textBuilder;
		this.binaryBuilder = binaryBuilder;
        this.commonBuilder = commonBuilder;
	}

    /**
     * <p>
     * Returns the protocol that this factory will handle.
     * </p>
     *
     * @return the protocol that this factory will handle
     */
    @Override
	public Protocol getProtocol() {
		return Protocol.HTTP;
	}

    /**
     * <p>
     * Returns the IO handler to deal with connectivity and disconnectivity of
     * clients.
     * </p>
     *
     * @return the IO handler to deal with connectivity and disconnectivity of
     * clients
     */
    @Override
	public IoHandler getIoHandler() {
		return handler;
	}

    /**
     * <p>
     * Returns the IO filter chain builder, which will parse out and handle any
     * HTTP messages.
     * </p>
     *
     * @return the IO filter chain builder, which will parse out and handle any
     * HTTP messages
     */
    @Override
	public IoFilterChainBuilder getIoFilterChainBuilder() {
        final HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(handler, binaryReaderWriterFactory, binaryBuilder.getIoFilterChainBuilder(), textReaderWriterFactory, textBuilder.getIoFilterChainBuilder(), configuration);

		return new IoFilterChainBuilder() {

            @Override
            public void buildFilterChain(IoFilterChain chain) throws Exception {
                {
                    ProtocolCodecFilter filter = new ProtocolCodecFilter(new HttpProtocolCodecFactory());
                    chain.addLast("httpProtocol", filter);
                }
                {
                    chain.addLast("httpDispatcher", dispatcher);
                }
                commonBuilder.buildFilterChain(chain);
            }
        };
	}

}
