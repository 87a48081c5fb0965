/*
 * Starts one registry and three gateway processes once for the whole class, then checks that chat,
 * statistics, state changes, kicks and media events pass between registry and gateways. start
 * inserts the Gateway2 and Media rows before startRegistry, so the registry has them when it
 * starts. It holds taken open on Gateway2's Binary port so that listener cannot bind, then waits
 * until Gateway1 and Gateway2 report RUNNING. The tests share the static server, the gateway
 * processes and the temporary folder with their configs and logs. Each test first waits for
 * Gateway1 again, because one test stops and restarts the registry. stop kills every gateway
 * process before closing taken and the server.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.License;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.event.ClientPrivateMessageEvent;
import com.galvitix.electroserver4.messages.client.request.ClientSendPrivateRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.messages.rtmp.AppendVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.PlayVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.PublishVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.RTMPVideoEventResponse;
import com.galvitix.electroserver4.messages.rtmp.RecordVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.StreamingStartEvent;
import com.galvitix.electroserver4.messages.rtmp.StreamingStopEvent;
import com.galvitix.electroserver4.messages.rtmp.UnpublishVideoEvent;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.registry.Gateway;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A registry (distributed licence) with gateway processes started as their users start them,
 * `Main -mode Gateway -config FILE`: Gateway1 on the default rows, Gateway2 whose Binary
 * listener can't bind, and a gateway with a wrong pass phrase. Also the gateway-registry
 * messages and a stand-in RTMP media gateway.
 */
public class DistributedTest {

    /**
     * Shared by all tests: it holds each gateway's XML config and log file and is the working
     * directory of the gateway processes; the rule deletes it after the class.
     */
    @ClassRule
    public static final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Free port written as Gateway2's PositionalText listener, where bob connects in the chat
     * test.
     */
    private static int text2;
    /**
     * Every process started by startGateway, including the one whose pass phrase is rejected, so
     * that stop can kill them all.
     */
    private static final List<Process> gateways = new ArrayList<Process>();
    private static TestServer server;
    /**
     * Stays bound for the whole class on the port written as Gateway2's Binary listener, so that
     * listener fails to bind; closed in stop.
     */
    private static ServerSocket taken;

    @BeforeClass
    public static void start() throws Exception {
        server = new TestServer();
        text2 = TestServer.freePorts(1)[0];
        // Port 0 lets the system pick a free port on the loopback address, the same address the
        // listener row uses.
        taken = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // A licence with a null date, 0 and true, the distributed form that LicenseRulesTest shows
        // letting the registry bind.
        server.license = new License(null, 0, true, new ArrayList<InetAddress>());
        // The rows must be in the database before startRegistry. Gateway2 gets a text listener on
        // text2 and a Binary listener on the occupied port.
        server.sql("INSERT INTO GATEWAY VALUES (2, 'Gateway2', 'second-secret', 1)");
        server.sql("INSERT INTO GATEWAY_LISTENER VALUES (2, '127.0.0.1', ?, 'PositionalText')", text2);
        server.sql("INSERT INTO GATEWAY_LISTENER VALUES (2, '127.0.0.1', ?, 'Binary')", taken.getLocalPort());
        // Media gets no listener rows; it is used by the process with the wrong pass phrase and by
        // the media test's direct login with 'media-secret'.
        server.sql("INSERT INTO GATEWAY VALUES (3, 'Media', 'media-secret', 1)");
        server.startRegistry(false);
        // Each call writes a config that points at server.registryPort, so the registry must
        // already be started.
        startGateway("Gateway1", "es4-gateway-secret");
        startGateway("Gateway2", "second-secret");
        // The pass phrase 'wrong' makes this process log the mismatch that the first test looks
        // for.
        startGateway("Media", "wrong");
        // Each call blocks up to 30 seconds; Media is not awaited because it is never accepted.
        runningGateway("Gateway1");
        runningGateway("Gateway2");
    }

    @AfterClass
    public static void stop() throws Exception {
        for (Process gateway : gateways) {
            // waitFor makes sure each process has exited before taken and the registry are closed.
            gateway.destroyForcibly().waitFor();
        }
        taken.close();
        server.stop();
    }

    @Test
    public void clientsOfTwoGatewayProcessesChatAndGatewaysReconnectToTheRegistry() throws Exception {
        // alice uses the default text port, which Gateway1 serves, and bob uses Gateway2's text2,
        // so the private message must cross the registry between two gateway processes.
        TestClient alice = TestClient.loggedIn(server.textPort, "alice");
        TestClient bob = TestClient.loggedIn(text2, "bob");
        ClientSendPrivateRequestMessage message = new ClientSendPrivateRequestMessage();
        message.setUserNames(new String[]{"bob"});
        message.setMessage("hello");
        alice.send(message);
        assertEquals("hello", bob.expect(ClientPrivateMessageEvent.class).getMessage());

        File log = new File(folder.getRoot(), "Media.log");
        // Polls the Media log up to 100 times, 100 ms apart (about 10 seconds), because the
        // process writes the line some time after it starts.
        for (int i = 0; i < 100 && !read(log).contains("Passphrase didn't match registry!"); i++) {
            Thread.sleep(100);
        }
        // The log text is the failure message, so a missing line shows what the process wrote
        // instead.
        assertTrue(read(log), read(log).contains("Passphrase didn't match registry!"));

        server.stop();
        // Stopping the registry must also close alice's client connection.
        assertTrue(alice.isClosedByServer());
        boolean unbound = false;
        // Connects up to 100 times, 50 ms apart, until the text port refuses; each connection that
        // succeeds is closed at once. The restart happens only after the port is free, so carol's
        // login reaches the listener of the new run.
        for (int i = 0; i < 100 && !unbound; i++) {
            try {
                new Socket("127.0.0.1", server.textPort).close();
                Thread.sleep(50);
            } catch (java.net.ConnectException e) {
                unbound = true;
            }
        }
        assertTrue(unbound);
        // The Gateway1 process keeps running across the stop: it must reconnect to the new
        // registry by itself and report RUNNING before carol can log in.
        server.startRegistry(false);
        runningGateway("Gateway1");
        assertTrue(TestClient.text(server.textPort).login("carol").isSuccessful());
    }

    @Test
    public void statsStateKickDisconnectAndStartupExceptionsCrossBetweenGatewayAndRegistry() throws Exception {
        Gateway gateway = runningGateway("Gateway1");
        // The registry keeps a gateway's figures for the web admin only, so they are read here.
        Field statistics = Gateway.class.getDeclaredField("maxMemoryStatistics");
        statistics.setAccessible(true);
        // getN counts the samples the registry has collected, so a positive count shows Gateway1
        // has sent its figures at least once.
        assertTrue(((DescriptiveStatistics) statistics.get(gateway)).getN() > 0);
        StartupExceptions startupExceptions = (StartupExceptions) server.root.getComponentInstance(StartupExceptions.class);
        // Gateway2's failed Binary bind is reported to the registry as a startup exception; the
        // loop polls up to 100 times, 50 ms apart, until one arrives.
        for (int i = 0; i < 100 && startupExceptions.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // All collected exceptions are shown on failure; one of them must name the Binary
        // listener.
        assertTrue(startupExceptions.getAll().toString(), startupExceptions.getAll().toString().contains("Binary listener"));

        // The pause is requested by id through the registry, and the state is then polled because
        // the gateway reports it later.
        server.registryComponent(Gateways.class).pauseGateway(gateway.getGatewayId());
        waitForState(gateway, Constants.ServerState.PAUSED);
        TestClient paused = TestClient.text(server.textPort);
        // A new connection to the paused gateway gets GatewayPaused in its connection response and
        // is then closed.
        assertEquals(ErrorType.GatewayPaused, paused.expect(ClientConnectionResponseMessage.class).getError());
        assertTrue(paused.isClosedByServer());
        server.registryComponent(Gateways.class).resumeGateway(gateway.getGatewayId());
        waitForState(gateway, Constants.ServerState.RUNNING);

        // After the resume, a fresh connection is accepted and can log in again.
        TestClient dave = TestClient.text(server.textPort);
        assertTrue(dave.expect(ClientConnectionResponseMessage.class).isSuccessful());
        assertTrue(dave.login("dave").isSuccessful());
        People people = server.registryComponent(People.class);
        // Kicking the registry's ConnectedUser reaches the client as a
        // GatewayKickUserRequestMessage with the same error, after which the socket is closed.
        people.getConnectedUser("dave").kick(ErrorType.UserKickedFromServer);
        assertEquals(ErrorType.UserKickedFromServer, dave.expect(GatewayKickUserRequestMessage.class).getError());
        assertTrue(dave.isClosedByServer());

        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        // erin closes her own socket. The registry removes her only after the gateway reports the
        // close, so her entry is polled for up to about 5 seconds.
        erin.close();
        for (int i = 0; i < 100 && people.getConnectedUser("erin") != null; i++) {
            Thread.sleep(50);
        }
        assertNull(people.getConnectedUser("erin"));
    }

    /**
     * A stand-in media gateway sends the RTMP requests and events for a user logged in through
     * Gateway1.
     */
    @Test
    public void mediaGatewayRequestsAndStreamingEventsReachTheRegistry() throws Exception {
        // Gateway1 must be RUNNING for frank's login, because the chat test restarts the registry.
        runningGateway("Gateway1");
        TestClient frank = TestClient.loggedIn(server.textPort, "frank");
        ConnectedUser user = server.registryComponent(People.class).getConnectedUser("frank");
        // The media connection quotes the registry's id for frank's first client in every request.
        long clientId = user.getClients().get(0).getClientId();
        // Connects straight to the registry port as the gateway named Media, this time with its
        // right pass phrase.
        TestGatewayConnection media = new TestGatewayConnection(server.registryPort);
        try {
            assertTrue(media.login("Media", "media-secret").wasSuccessfulLogin());
            media.send(clientId, new PlayVideoRequest("show"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            // Once a publish is allowed, the user is marked as publishing under the stream name
            // from the request.
            media.send(clientId, new PublishVideoRequest("cam"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            assertTrue(user.isPublishingVideo());
            assertEquals("cam", user.getVideoStreamName());
            media.send(clientId, new RecordVideoRequest("cam"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            media.send(clientId, new AppendVideoRequest("cam"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            // Neither event gets a reply. The user's state is read only after the response to the
            // next play request.
            media.send(clientId, new UnpublishVideoEvent("cam"));
            media.send(clientId, new StreamingStartEvent());
            media.send(clientId, new PlayVideoRequest("show"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            // After the unpublish the user no longer publishes, and while streaming the user has
            // no idle monitor.
            assertFalse(user.isPublishingVideo());
            assertNull(user.getIdleMonitor());
            media.send(clientId, new StreamingStopEvent());
            media.send(clientId, new PlayVideoRequest("show"));
            assertTrue(media.expect(RTMPVideoEventResponse.class).isAllowed());
            // After StreamingStopEvent the idle monitor is set again.
            assertNotNull(user.getIdleMonitor());
        } finally {
            // Closing in finally keeps a failed assertion from leaving this registry session open.
            media.close();
        }
    }

    private static void startGateway(String name, String passPhrase) throws Exception {
        File config = new File(folder.getRoot(), name + ".xml");
        // A minimal GatewayConfiguration: the gateway's name, the registry's loopback host and
        // port, and the pass phrase. The values are placed unescaped, which the plain names and
        // phrases used here allow.
        Files.write(config.toPath(), ("<GatewayConfiguration><Name>" + name + "</Name><RegistryListener><Host>127.0.0.1</Host><Port>"
                + server.registryPort + "</Port></RegistryListener><PassPhrase>" + passPhrase + "</PassPhrase></GatewayConfiguration>")
                .getBytes(StandardCharsets.UTF_8));
        // Runs Main in Gateway mode on that file, with the temporary folder as working directory
        // and standard output written to NAME.log.
        gateways.add(MainTest.mainProcess("-mode", "Gateway", "-config", config.getPath())
                .directory(folder.getRoot()).redirectOutput(new File(folder.getRoot(), name + ".log")).start());
    }

    /**
     * The named gateway of the running registry once it reports RUNNING; fails after 30 seconds.
     */
    private static Gateway runningGateway(String name) throws InterruptedException {
        // Up to 300 tries, 100 ms apart, make the 30 seconds. findGatewayByName gives null until
        // the gateway has registered, and a registered gateway is returned only once it reports
        // RUNNING.
        for (int i = 0; i < 300; i++) {
            Gateway gateway = server.registryComponent(Gateways.class).findGatewayByName(name);
            if (gateway != null && gateway.getCurrentState() == Constants.ServerState.RUNNING) {
                return gateway;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(name + " is not running");
    }

    private static void waitForState(Gateway gateway, Constants.ServerState state) throws InterruptedException {
        // Up to 100 tries, 50 ms apart, about 5 seconds; the assertEquals afterwards names the
        // state reached if the wanted one never came.
        for (int i = 0; i < 100 && gateway.getCurrentState() != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, gateway.getCurrentState());
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8 on each call, so a log that is still growing is read again
        // in full.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
