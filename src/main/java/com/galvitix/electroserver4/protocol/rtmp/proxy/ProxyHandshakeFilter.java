package com.galvitix.electroserver4.protocol.rtmp.proxy;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * Swallows the first 3073 bytes a session receives, counted in a per-session "counter" attribute,
 * and passes on only what follows.
 */
class ProxyHandshakeFilter extends IoFilterAdapter {

    public void messageReceived(NextFilter nextFilter, IoSession session, Object messageObject) throws Exception {
        ByteBuffer message = (ByteBuffer) messageObject;
        AtomicInteger counter = getCounter(session);
        int i = counter.get();
        // feed the data to the next filter - the decoder if we have processed the handshake
        if (i >= 3073) {
            nextFilter.messageReceived(session, message);
        } else {
            int need = 3073 - i;
            // the whole buffer is still handshake data
            if (message.remaining() <= need) {
                counter.addAndGet(message.remaining());
            } else {
                // get the number of bytes we needed left and go off feeding the decoder
                counter.addAndGet(need);
                // Example: the counter is at 3000 and 100 bytes arrive. That makes need 73, so 73
                // bytes are skipped and the remaining 27 reach the decoder.
                message.skip(need);
                nextFilter.messageReceived(session, message);
            }
        }
    }

    private static AtomicInteger getCounter(IoSession session) {
        AtomicInteger counter = (AtomicInteger) session.getAttribute("counter");
        if (null == counter) {
            counter = new AtomicInteger();
            session.setAttribute("counter", counter);
        }
        return counter;
    }
}
