/*
 * Command-line entry point that accepts RTMP clients on loopback port 1935 and relays each
 * connection to the host and port given as arguments. Raw bytes are forwarded first. A copy then
 * passes through handshake skipping and AMF decoding so both directions can be logged.
 */
package com.galvitix.electroserver4.protocol.rtmp.proxy;

import com.galvitix.electroserver4.protocol.rtmp.AMFProtocolCodecFactory;
import com.galvitix.electroserver4.protocol.rtmp.PacketLogger;

import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.common.ByteBuffer;
import org.apache.mina.common.SimpleByteBufferAllocator;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

public class RtmpProxy {

    public static void main(String... args) throws Exception {

        if (args.length != 2) {
            System.err.println("Usage: RtmpProxy <host> <port>");
            System.exit(-1);
        }

        // A non-numeric port makes Integer.parseInt throw before anything is bound.
        InetSocketAddress target = new InetSocketAddress(args[0], Integer.parseInt(args[1]));
        System.out.println("Will proxy to " + target);

        ByteBuffer.setAllocator(new SimpleByteBufferAllocator());
        ByteBuffer.setUseDirectBuffers(false);


        ExecutorService executor = Executors.newCachedThreadPool();
        SocketAcceptor acceptor = new SocketAcceptor(1, executor);
        SocketAcceptorConfig config = new SocketAcceptorConfig();
        // Order matters. The proxy filter sees the raw bytes first, then the handshake filter
        // drops the first 3073 bytes, and only then does the codec decode.
        config.getFilterChain().addLast("proxy", new ReceiverProxyFilter(target, executor));
        config.getFilterChain().addLast("handshake", new ProxyHandshakeFilter()); 
        config.getFilterChain().addLast("amf protocol", new ProtocolCodecFilter(new AMFProtocolCodecFactory()));
        config.getFilterChain().addLast("amf message to event", new ReadOnlyMessageConversionFilter());
        // main returns once bound, and the acceptor's threads serve connections from then on.
        acceptor.bind(new InetSocketAddress("127.0.0.1", 1935), new ProxyIoHandler(PacketLogger.Direction.in), config);

    }
}
