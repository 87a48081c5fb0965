/*
 * Bundles what is needed to serve the Binary protocol: the protocol tag, the client IO handler,
 * and a chain builder that applies the common filter setup followed by the binary-specific one.
 */
package com.galvitix.electroserver4.protocol.binary;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.protocol.CommonProtocolIoFilterChainBuilder;
import com.galvitix.electroserver4.protocol.ProtocolFactory;
import com.galvitix.electroserver4.servers.gateway.ClientIoHandler;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoHandler;

public class BinaryProtocolFactory implements ProtocolFactory {

    private final ClientIoHandler handler;
    private final CommonProtocolIoFilterChainBuilder commonBuilder;
    private final BinaryFilterChainBuilder binaryBuilder;

    public BinaryProtocolFactory(ClientIoHandler handler,
            CommonProtocolIoFilterChainBuilder commonBuilder, BinaryFilterChainBuilder binaryBuilder) {
        this.handler = handler;
        this.commonBuilder = commonBuilder;
        this.binaryBuilder = binaryBuilder;
    }

    public Protocol getProtocol() {
        return Protocol.Binary;
    }

    public IoHandler getIoHandler() {
        return handler;
    }

    public IoFilterChainBuilder getIoFilterChainBuilder() {
        // Fetched once here, so every chain built through the returned builder shares one binary
        // codec filter instance.
        final IoFilterChainBuilder builder = binaryBuilder.getIoFilterChainBuilder();
        return new IoFilterChainBuilder() {
            @Override
            public void buildFilterChain(IoFilterChain iofc) throws Exception {
                // The common filters are added first. The binary ones follow and are placed
                // relative to protocolSpecific, so they depend on that entry existing after this
                // call.
                commonBuilder.buildFilterChain(iofc);
                builder.buildFilterChain(iofc);
            }
        };
    }
}
