package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.event.ClientSessionIdleEvent;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;

import org.junit.Test;

/**
 * Idle clients and idle users: a connection that stays silent gets the idle event and is
 * closed by the gateway; a logged-in user who sends nothing is kicked by the registry.
 */
public class IdleJobsTest {

    @Test
    public void silentClientsAreClosedAndIdleUsersKicked() throws Exception {
        TestServer server = new TestServer();
        server.sql("UPDATE COMMUNICATION_SETTINGS SET USER_IDLE_DISCONNECT_TIME = 1, CLIENT_IDLE_DISCONNECT_TIME = 3");
        server.startStandalone();
        try {
            TestClient silent = TestClient.text(server.textPort);
            silent.expect(ClientConnectionResponseMessage.class);
            TestClient idle = TestClient.loggedIn(server.textPort, "idle");

            // The user idle time (1 s) ends before the client idle time (3 s): the registry kicks.
            assertEquals(ErrorType.IdleTimeReached, idle.expect(GatewayKickUserRequestMessage.class).getError());
            assertTrue(idle.isClosedByServer());

            silent.expect(ClientSessionIdleEvent.class);
            assertTrue(silent.isClosedByServer());
        } finally {
            server.stop();
        }
    }
}
