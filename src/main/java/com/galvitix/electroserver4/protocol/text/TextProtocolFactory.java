/*
 * Bundles what a gateway needs to serve the positional text protocol: the shared client handler,
 * and a filter chain produced by running the common builder and then the text builder on the same
 * chain.
 */
package com.galvitix.electroserver4.protocol.text;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.protocol.CommonProtocolIoFilterChainBuilder;
import com.galvitix.electroserver4.protocol.ProtocolFactory;
import com.galvitix.electroserver4.servers.gateway.ClientIoHandler;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoHandler;

public class TextProtocolFactory implements ProtocolFactory {

    private final ClientIoHandler handler;
    private final CommonProtocolIoFilterChainBuilder commonBuilder;
    private final TextFilterChainBuilder textBuilder;

    public TextProtocolFactory(ClientIoHandler handler, CommonProtocolIoFilterChainBuilder commonBuilder, TextFilterChainBuilder textBuilder) {
        this.handler = handler;
        this.commonBuilder = commonBuilder;
        this.textBuilder = textBuilder;
    }

    public Protocol getProtocol() {
        return Protocol.PositionalText;
    }

    public IoHandler getIoHandler() {
        return handler;
    }

    public IoFilterChainBuilder getIoFilterChainBuilder() {
        // The text builder is obtained once per call here, so every chain built by the returned
        // builder shares one codec filter instance.
        final IoFilterChainBuilder builder = textBuilder.getIoFilterChainBuilder();
        return new IoFilterChainBuilder() {

            public void buildFilterChain(IoFilterChain chain) throws Exception {
               // Order matters. The text builder places its filters before an existing
               // "protocolSpecific" entry, which must already be in the chain when it runs.
               commonBuilder.buildFilterChain(chain);
               builder.buildFilterChain(chain);
            }
            
        };
    }

}
