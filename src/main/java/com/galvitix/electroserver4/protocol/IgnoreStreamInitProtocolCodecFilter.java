package com.galvitix.electroserver4.protocol;

import com.galvitix.electroserver4.servers.gateway.InitializeStreamingResponse;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;

/**
 * The codec filter of the text and binary protocols. When they are tunnelled over HTTP, an
 * InitializeStreamingResponse must reach the HTTP dispatcher further down the chain, which turns it
 * into the response header, so it passes here without being encoded.
 */
public class IgnoreStreamInitProtocolCodecFilter extends ProtocolCodecFilter {

    public IgnoreStreamInitProtocolCodecFilter(ProtocolCodecFactory factory) {
        super(factory);
    }

    @Override
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
        if (writeRequest.getMessage() instanceof InitializeStreamingResponse) {
            nextFilter.filterWrite(session, writeRequest);
        } else {
            super.filterWrite(nextFilter, session, writeRequest);
        }
    }
}
