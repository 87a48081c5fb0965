/*
 * Relays each inbound buffer unchanged to the peer session stored under "remote", passes another
 * copy down its own chain, and closes that peer when this session closes.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

class ProxyFilter extends IoFilterAdapter {
    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        IoSession remote = (IoSession) session.getAttribute("remote");
        ByteBuffer buffer = (ByteBuffer) message;
        remote.write(buffer.duplicate());
        // Each side gets its own duplicate, so the remote write and local decoding do not move
        // each other's positions.
        super.messageReceived(nextFilter, session, buffer.duplicate().setAutoExpand(true));
    }

    public void sessionClosed(NextFilter nextFilter, IoSession session) throws Exception {
        IoSession remote = (IoSession) session.getAttribute("remote");
        // A session whose target could not be reached has no remote.
        if (remote != null) {
            remote.close();
        }
        super.sessionClosed(nextFilter, session);
    }
}
