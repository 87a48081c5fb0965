/*
 * Tests the gateway's text, binary and HTTP listeners on a server whose settings table turns on a
 * custom policy file before the server starts. http opens a raw connection to the HTTP port and
 * writes a request. connectStream POSTs to /connect/text or /connect/binary, checks for 200 and
 * skips 1024 filler bytes, leaving the reader at the first message. The first test reads the
 * policy and the connection response on the sockets, swaps in the default policy, pauses the
 * gateway and expects every listener to refuse; its finally block restores both. The second test
 * fetches /crossdomain.xml and sends a login through a separate POST to /s/<hash id>, whose answer
 * arrives on the stream.
 */
package com.galvitix.electroserver4.servers.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.RawClient;
import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gateway's three client listeners with the policy file enabled in the settings database:
 * connecting on text, binary and HTTP, and the HTTP tunnel.
 */
public class GatewayListenersTest {

    /**
     * Stored in COMMUNICATION_SETTINGS and compared as whole text with what the text socket and
     * /crossdomain.xml return.
     */
    private static final String POLICY = "<cross-domain-policy><allow-access-from domain=\"*\" to-ports=\"*\"/></cross-domain-policy>";
    /**
     * A socket listener ends the policy with a zero byte; readUntil(ZERO) returns the bytes that
     * come before it.
     */
    private static final byte[] ZERO = {0};
    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TestServer();
        // Runs between constructing the server and starting it, so the gateway reads the enabled
        // policy when it starts.
        server.sql("UPDATE COMMUNICATION_SETTINGS SET POLICY_FILE_ENABLED = TRUE, CUSTOM_POLICY_FILE_ENABLED = TRUE, CUSTOM_POLICY_FILE_CONTENTS = ?", POLICY);
        server.startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * The request is written raw as US-ASCII; the text flag picks the codec the client uses to
     * read messages back.
     */
    private static RawClient http(String request, boolean text) throws Exception {
        RawClient client = new RawClient(server.httpPort, text);
        client.write(request.getBytes(StandardCharsets.US_ASCII));
        return client;
    }

    /**
     * Opens the stream of an HTTP client and passes over its 1024 filler bytes.
     */
    private static RawClient connectStream(boolean text) throws Exception {
        // An HTTP/1.0 POST with an empty body opens the stream for the chosen protocol.
        RawClient stream = http("POST /connect/" + (text ? "text" : "binary") + " HTTP/1.0\r\nContent-Length: 0\r\n\r\n", text);
        String head = stream.readHttpHead();
        assertTrue(head, head.startsWith("HTTP/1.0 200 OK"));
        stream.in().readFully(new byte[1024]);
        return stream;
    }

    @Test
    public void everyListenerAnswersWithPolicyAndConnectionResponseOrGatewayPaused() throws Exception {
        // On a socket the policy comes first and the connection response after it.
        RawClient text = new RawClient(server.textPort, true);
        assertEquals(POLICY, new String(text.readUntil(ZERO), StandardCharsets.UTF_8));
        assertTrue(text.receive(ClientConnectionResponseMessage.class).isSuccessful());
        // The HTTP binary stream gets its connection response straight after the filler, with no
        // policy bytes.
        assertTrue(connectStream(false).receive(ClientConnectionResponseMessage.class).isSuccessful());

        GatewayConfiguration configuration = (GatewayConfiguration) server.gateway.getComponentInstance(GatewayConfiguration.class);
        PolicyFileConfiguration custom = configuration.getPolicyConfiguration();
        GatewayServer gateway = (GatewayServer) server.gateway.getComponentInstance(GatewayServer.class);
        // the default file in place of the custom one: it names the listener's port
        configuration.setPolicyConfiguration(new PolicyFileConfiguration(true, false));
        // Both tests use the same server, so the pause and the policy swap must be undone even
        // when an assertion fails.
        try {
            RawClient binary = new RawClient(server.binaryPort, false);
            assertTrue(new String(binary.readUntil(ZERO), StandardCharsets.UTF_8).contains("to-ports=\"" + server.binaryPort + "\""));
            assertTrue(binary.receive(ClientConnectionResponseMessage.class).isSuccessful());

            gateway.pause();
            // After the policy bytes have been read and ignored, each socket listener answers
            // unsuccessfully with GatewayPaused and closes the connection.
            for (boolean isText : new boolean[]{true, false}) {
                RawClient refused = new RawClient(isText ? server.textPort : server.binaryPort, isText);
                refused.readUntil(ZERO);
                ClientConnectionResponseMessage response = refused.receive(ClientConnectionResponseMessage.class);
                assertFalse(response.isSuccessful());
                assertEquals(ErrorType.GatewayPaused, response.getError());
                assertTrue(refused.isClosedByServer());
            }
            // A paused gateway still answers the HTTP connect with 200 and the filler; the refusal
            // arrives inside the stream, which the server then closes.
            RawClient refused = connectStream(true);
            assertEquals(ErrorType.GatewayPaused, refused.receive(ClientConnectionResponseMessage.class).getError());
            assertTrue(refused.isClosedByServer());
        } finally {
            gateway.resume();
            configuration.setPolicyConfiguration(custom);
        }
    }

    @Test
    public void httpServesThePolicyAndCarriesTextAndBinaryClients() throws Exception {
        RawClient policy = http("GET /crossdomain.xml HTTP/1.0\r\n\r\n", true);
        String head = policy.readHttpHead();
        // The length in characters matches the byte count only because the policy is plain ASCII.
        assertTrue(head, head.startsWith("HTTP/1.0 200 OK") && head.contains("Content-Length: " + POLICY.length()));
        // readAllBytes reads until the server closes the connection, so the body must be exactly
        // the policy.
        assertEquals(POLICY, new String(policy.in().readAllBytes(), StandardCharsets.UTF_8));

        for (boolean text : new boolean[]{true, false}) {
            RawClient stream = connectStream(text);
            // The hash id from the connection response is the path that addresses this stream in
            // /s/<id>.
            int id = stream.receive(ClientConnectionResponseMessage.class).getHashId();
            ClientLoginRequestMessage login = new ClientLoginRequestMessage(MessageType.ClientLoginRequest);
            login.setMessageNumber(0);
            login.setUserName(text ? "web text" : "web binary");
            login.setProtocol(text ? Protocol.PositionalText : Protocol.Binary);
            // The login is framed with the stream's codec, so the POST body is in the same
            // protocol as the stream.
            byte[] body = stream.frame(stream.writer(login));
            RawClient request = http("POST /s/" + id + " HTTP/1.0\r\nContent-Length: " + body.length + "\r\n\r\n", text);
            request.write(body);
            // The POST gets 200 and is closed, and the login response comes back on the stream
            // rather than on the POST connection.
            assertTrue(request.readHttpHead().startsWith("HTTP/1.0 200 OK"));
            assertTrue(request.isClosedByServer());
            assertEquals(login.getUserName(), stream.receive(ClientLoginResponseMessage.class).getUserName());
        }

        // An id that was not obtained from any connection response in this test is expected to get
        // 404.
        String head404 = http("POST /s/12345 HTTP/1.0\r\nContent-Length: 0\r\n\r\n", true).readHttpHead();
        assertTrue(head404, head404.startsWith("HTTP/1.0 404"));
    }
}
