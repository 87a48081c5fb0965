/*
 * Inherits MessageConversionFilter except for writes, which go straight to the next filter, so
 * relayed raw buffers are written without conversion.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import com.galvitix.electroserver4.protocol.rtmp.messages.MessageConversionFilter;

import org.apache.mina.common.IoSession;

class ReadOnlyMessageConversionFilter extends MessageConversionFilter {
    public void filterWrite(NextFilter nextFilter, IoSession session, WriteRequest writeRequest) throws Exception {
        nextFilter.filterWrite(session, writeRequest);
    }
}
