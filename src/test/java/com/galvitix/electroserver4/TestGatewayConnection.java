package com.galvitix.electroserver4;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryLoginResponseMessage;
import com.galvitix.electroserver4.protocol.internal.InternalMessageProtocolCodecFactory;
import com.galvitix.electroserver4.protocol.internal.InternalProtocolHandler;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * A connection to the registry's gateway listener that speaks the internal protocol with the
 * project's codecs, as a gateway (or an RTMP media gateway) does: the connection request, the
 * pass-phrase login, then messages for clients under its gateway id.
 */
public class TestGatewayConnection {

    private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
    private final IoSession session;
    public long gatewayId = -1;

    public TestGatewayConnection(int registryPort) {
        SocketConnectorConfig config = new SocketConnectorConfig();
        config.setThreadModel(ThreadModel.MANUAL);
        config.getFilterChain().addLast("protocol", new ProtocolCodecFilter(
                new InternalMessageProtocolCodecFactory(new InternalProtocolHandler(), new GatewayConfiguration().getInternalCharset())));
        ConnectFuture future = new SocketConnector().connect(new InetSocketAddress("127.0.0.1", registryPort), new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                received.add(((InternalMessage) message).getMessage());
            }
        }, config);
        future.join();
        session = future.getSession();
    }

    /**
     * The gateway handshake: connection request, then the login with the pass phrase hashed with
     * the connection id. Returns the login response.
     */
    public InternalRegistryLoginResponseMessage login(String name, String passPhrase) throws InterruptedException {
        InternalRegistryConnectionRequestMessage request = new InternalRegistryConnectionRequestMessage();
        request.setGatewayName(name);
        request.setGatewayId(-1);
        session.write(new InternalMessage(-1, request));
        gatewayId = expect(InternalRegistryConnectionResponseMessage.class).getGatewayConnectionId();
        InternalRegistryLoginRequestMessage login = new InternalRegistryLoginRequestMessage();
        login.setGatewayName(name);
        login.setGatewayConnectionId(gatewayId);
        login.populatePassword(passPhrase, gatewayId);
        session.write(new InternalMessage(gatewayId, login));
        return expect(InternalRegistryLoginResponseMessage.class);
    }

    /**
     * Sends a message for one client; message number -1 passes the registry's ordering check.
     */
    public void send(long clientId, Message message) {
        session.write(new InternalMessage(gatewayId, new DeliveryDetail(clientId, -1), message)).join();
    }

    /**
     * The next message whose payload has the type, passing over the others; fails after five
     * seconds.
     */
    public <T extends Message> T expect(Class<T> type) throws InterruptedException {
        return TestClient.expect(received, type, 5000);
    }

    public boolean isClosedByServer() {
        return session.getCloseFuture().join(5000);
    }

    public void close() {
        session.close().join();
    }
}
