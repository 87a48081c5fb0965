/*
 * Starts a stand-alone server, creates a login and a chess game, and reads the monitoring
 * attributes from the platform MBean server. It then stops that server, starts a second one and
 * checks that the counts now come from the second server alone. Finally every listener port of
 * both servers is bound and closed again to prove the stops released them.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.extensions.api.value.GameConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.messages.client.request.ClientCreateOrJoinGameRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientCreateOrJoinGameResponseMessage;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import javax.management.ObjectName;
import javax.management.openmbean.TabularData;

import org.junit.Test;

/**
 * JMX, behind the licence: the monitoring MBeans follow logins and games; a stop and a new
 * start in the same JVM, as MainController.restart does, registers them afresh; the stops free the
 * ports.
 */
public class JmxTest {

    @Test
    public void mbeansReportUsersAndGamesAndAStartAfterTheStopWorks() throws Exception {
        TestServer first = new TestServer().startStandalone();
        try {
            GameConfiguration chess = new GameConfiguration();
            chess.setRoomConfiguration(new RoomConfiguration());
            // The chess configuration must be registered before alice asks for a chess game in
            // zone 'games', or the request has no game type to use.
            first.registryComponent(GameManager.class).registerGameConfiguration("chess", chess);
            TestClient alice = TestClient.loggedIn(first.textPort, "alice");
            ClientCreateOrJoinGameRequestMessage request = new ClientCreateOrJoinGameRequestMessage();
            request.setGameType("chess");
            request.setZoneName("games");
            alice.send(request);
            assertTrue(alice.expect(ClientCreateOrJoinGameResponseMessage.class).wasSuccessful());

            // Each attribute is 1: one connected user, one user, one game, and one managed session
            // on each of the three IO services (gateway, gateway-to-registry link and registry).
            assertEquals(1, attribute("type=ConnectedUsers", "Count"));
            assertEquals(1, attribute("type=Users", "Count"));
            assertEquals(1, attribute("type=GameManager", "Count"));
            // GamesByType is keyed by game type, and the row for "chess" has the game count in its
            // "count" column.
            TabularData byType = (TabularData) attribute("type=GameManager", "GamesByType");
            assertEquals(1, byType.get(new Object[]{"chess"}).get("count"));
            assertEquals(1, attribute("type=IoServiceManager,name=Gateway", "ManagedSessionCount"));
            assertEquals(1, attribute("type=IoServiceManager,name=GatewayToRegistry", "ManagedSessionCount"));
            assertEquals(1, attribute("type=IoServiceManager,name=Registry", "ManagedSessionCount"));
        } finally {
            first.stop();
        }
        TestServer second = new TestServer().startStandalone();
        try {
            assertTrue(TestClient.text(second.textPort).login("bob").isSuccessful());
            // bob alone counts, and a game count of 0 shows the beans now report the second server
            // and not the first one's chess game.
            assertEquals(1, attribute("type=Users", "Count"));
            assertEquals(0, attribute("type=GameManager", "Count"));
            assertEquals(1, attribute("type=IoServiceManager,name=Gateway", "ManagedSessionCount"));
            assertEquals(1, attribute("type=IoServiceManager,name=Registry", "ManagedSessionCount"));
        } finally {
            second.stop();
        }
        // The constructor throws if any of the four ports of either server is still bound, which
        // fails the test.
        for (TestServer server : new TestServer[]{first, second}) {
            for (int port : new int[]{server.textPort, server.binaryPort, server.httpPort, server.webPort}) {
                new ServerSocket(port).close();
            }
        }
    }

    private static Object attribute(String name, String attribute) throws Exception {
        // Builds the ObjectName under the "com.galvitix.electroserver4" domain; getAttribute
        // throws if the bean or the attribute is not registered.
        return ManagementFactory.getPlatformMBeanServer().getAttribute(new ObjectName("com.galvitix.electroserver4:" + name), attribute);
    }
}
