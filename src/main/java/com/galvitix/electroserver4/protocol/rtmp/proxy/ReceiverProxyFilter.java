/*
 * Opens a matching outbound connection for each accepted client session and links the pair. That
 * connection's chain copies the client side: byte relay, handshake skipping, AMF decoding and
 * read-only conversion. The two sessions then point at each other under "remote", so each
 * ProxyFilter forwards bytes to the other side.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import com.galvitix.electroserver4.protocol.rtmp.AMFProtocolCodecFactory;
import com.galvitix.electroserver4.protocol.rtmp.PacketLogger;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

class ReceiverProxyFilter extends ProxyFilter {

    private final SocketConnector connector;
    private final InetSocketAddress target;

    ReceiverProxyFilter(InetSocketAddress target, ExecutorService executor) {
        SocketConnectorConfig config = new SocketConnectorConfig();
        config.getFilterChain().addLast("proxy", new ProxyFilter());
        config.getFilterChain().addLast("handshake", new ProxyHandshakeFilter()); 
        config.getFilterChain().addLast("amf protocol", new ProtocolCodecFilter(new AMFProtocolCodecFactory()));
        config.getFilterChain().addLast("amf message to event", new ReadOnlyMessageConversionFilter());
        // One I/O processor thread, run on the executor shared with the acceptor.
        connector = new SocketConnector(1, executor);
        connector.setDefaultConfig(config);
        this.target = target;
    }

    public void sessionOpened(NextFilter nextFilter, IoSession session) throws Exception {
        ConnectFuture future = connector.connect(target, new ProxyIoHandler(PacketLogger.Direction.out));
        // Blocks this session's open event until the connect attempt ends. getSession throws if it
        // failed; the client is then closed and the error rethrown, with no remote ever set.
        future.join();
        IoSession remote;
        try {
            remote = future.getSession();
        } catch (RuntimeException e) {
            session.close();
            throw e;
        }
        // Linking both ways lets each side forward to the other, and closing either side closes
        // the other.
        session.setAttribute("remote", remote);
        remote.setAttribute("remote", session);
    }
}
