/*
 * Supplies a MINA filter chain builder that appends the given protocol filter and key exchange
 * filter, under fixed names, to every chain it builds.
 */
package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.protocol.crypto.DHKeyExchangeIoFilter;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;

public class CommonProtocolIoFilterChainBuilder implements IoFilterChainBuilder {

    private final ProtocolFilter protocolFilter;
    private final DHKeyExchangeIoFilter dhKeyExchangeFilter;

    public CommonProtocolIoFilterChainBuilder(DHKeyExchangeIoFilter dhKeyExchangeFilter, ProtocolFilter protocolFilter) {
        this.dhKeyExchangeFilter = dhKeyExchangeFilter;
        this.protocolFilter = protocolFilter;
    }

    public void buildFilterChain(IoFilterChain chain) throws Exception {
        // Order matters here. Added first, the protocol filter sits nearer the chain head, so it
        // sees incoming data before the key exchange filter and outgoing writes after it.
        chain.addLast("protocolSpecific", protocolFilter);
        chain.addLast("dhKeyExchange", dhKeyExchangeFilter);
    }
}
