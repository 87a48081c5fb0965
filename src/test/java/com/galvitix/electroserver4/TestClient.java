package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.ClientMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.protocol.ClientProtocolHandler;
import com.galvitix.electroserver4.protocol.IoFilterChainBuilderBuilder;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.ProtocolFilter;
import com.galvitix.electroserver4.protocol.binary.BinaryFilterChainBuilder;
import com.galvitix.electroserver4.protocol.binary.ByteBufferMessageReaderWriterFactory;
import com.galvitix.electroserver4.protocol.text.TextFilterChainBuilder;
import com.galvitix.electroserver4.protocol.text.TextMessageReaderWriterFactory;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.ConnectFuture;
import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoFilterChainBuilder;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.ThreadModel;
import org.apache.mina.transport.socket.nio.SocketConnector;
import org.apache.mina.transport.socket.nio.SocketConnectorConfig;

/**
 * A client for the tests, on the project's own client chain: the gateway's text or binary framing
 * under a ProtocolFilter with the codecs of ClientProtocolHandler. Message numbers follow the
 * gateway's rule: 0 up to the login, then 1, 2, 3...
 */
public class TestClient {

    private static final long WAIT_MILLIS = 15000;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<Message>();
    private final Protocol protocol;
    private final IoSession session;
    private int messageNumber;

    public static TestClient text(int port) throws Exception {
        GatewayConfiguration configuration = new GatewayConfiguration();
        return new TestClient(new TextFilterChainBuilder(configuration, new TextMessageReaderWriterFactory(configuration)), Protocol.PositionalText, port);
    }

    /**
     * A text client logged in as the user; fails if the login does.
     */
    public static TestClient loggedIn(int port, String userName) throws Exception {
        TestClient client = text(port);
        assertTrue(client.login(userName).isSuccessful());
        return client;
    }

    public static TestClient binary(int port) throws Exception {
        return new TestClient(new BinaryFilterChainBuilder(new GatewayConfiguration(), new ByteBufferMessageReaderWriterFactory(new GatewayConfiguration())), Protocol.Binary, port);
    }

    private TestClient(final IoFilterChainBuilderBuilder framing, Protocol protocol, int port) throws Exception {
        this.protocol = protocol;
        SocketConnectorConfig config = new SocketConnectorConfig();
        config.setThreadModel(ThreadModel.MANUAL);
        config.setFilterChainBuilder(new IoFilterChainBuilder() {
            public void buildFilterChain(IoFilterChain chain) throws Exception {
                chain.addLast("protocolSpecific", new ProtocolFilter(new ClientProtocolHandler()));
                framing.getIoFilterChainBuilder().buildFilterChain(chain);
            }
        });
        ConnectFuture future = new SocketConnector().connect(new InetSocketAddress("127.0.0.1", port), new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                received.add((Message) message);
            }
        }, config);
        future.join();
        session = future.getSession();
    }

    /**
     * Numbers the message and sends it.
     */
    public void send(ClientMessage message) {
        message.setMessageNumber(messageNumber);
        if (messageNumber > 0) {
            messageNumber = messageNumber == 9999 ? 0 : messageNumber + 1;
        }
        session.write(message).join();
    }

    /**
     * Waits for the next message of the type, passing over the others; fails after fifteen seconds.
     */
    public <T extends Message> T expect(Class<T> type) throws InterruptedException {
        return expect(received, type, WAIT_MILLIS);
    }

    /**
     * Waits for the next error response and checks its error.
     */
    public ClientGenericErrorResponseMessage expectError(ErrorType error) throws InterruptedException {
        ClientGenericErrorResponseMessage response = expect(ClientGenericErrorResponseMessage.class);
        assertEquals(error, response.getErrorType());
        return response;
    }

    /**
     * Waits for the next error response and checks its error and the request it answers.
     */
    public void expectError(ErrorType error, MessageType request) throws InterruptedException {
        assertEquals(request, expectError(error).getRequestMessageType());
    }

    /**
     * Takes the next message of the type from the queue, passing over the others; fails when none
     * comes within the time.
     */
    static <T extends Message> T expect(BlockingQueue<Message> received, Class<T> type, long millis) throws InterruptedException {
        List<Message> passed = new ArrayList<Message>();
        long end = System.currentTimeMillis() + millis;
        Message message;
        while ((message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (type.isInstance(message)) {
                return type.cast(message);
            }
            passed.add(message);
        }
        throw new AssertionError("No " + type.getSimpleName() + " arrived; got " + passed);
    }

    /**
     * Every message that arrives within the time.
     */
    public List<Message> drain(long millis) throws InterruptedException {
        List<Message> messages = new ArrayList<Message>();
        long end = System.currentTimeMillis() + millis;
        Message message;
        while ((message = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            messages.add(message);
        }
        return messages;
    }

    public ClientLoginResponseMessage login(String userName) throws InterruptedException {
        ClientLoginRequestMessage login = new ClientLoginRequestMessage(MessageType.ClientLoginRequest);
        login.setUserName(userName);
        login.setProtocol(protocol);
        send(login);
        ClientLoginResponseMessage response = expect(ClientLoginResponseMessage.class);
        if (response.isSuccessful()) {
            messageNumber = 1;
        }
        return response;
    }

    /**
     * Waits up to fifteen seconds for the server to close the connection.
     */
    public boolean isClosedByServer() {
        return session.getCloseFuture().join(WAIT_MILLIS);
    }

    public void close() {
        session.close().join();
    }
}
