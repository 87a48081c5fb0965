/*
 * Configures the database before startStandalone, then drives text clients through login cases.
 * The first test caps concurrent users at 2 and filters user names with a word list holding
 * 'darn'. There one connection hits each login error in turn before it succeeds, a duplicate name
 * and a third user are refused, and logout frees a place. The second test puts the Default
 * permissions into a new default set 'NoRooms' with two columns set to FALSE. That set denies room
 * creation and a plugin call, and the test checks that the user's first client approves or refuses
 * additional logins. The helpers at the end build login, additional login and validation messages
 * and check failed logins.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage.RequestDetails;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserCountRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLogOutRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientValidateAdditionalLoginResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserCountResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.protocol.MessageType;

import org.junit.Test;

/**
 * Login and its errors, additional logins, logout, the user count and activities the
 * permission set denies, with clients on the gateway's text listener.
 */
public class LoginJobsTest {

    @Test
    public void loginErrorsUserCountAndLogout() throws Exception {
        TestServer server = new TestServer();
        // Word list 1 holds 'darn'. Filter 1 uses that list, and the defaults row turns it on for
        // user names.
        server.sql("UPDATE COMMUNICATION_SETTINGS SET MAX_CONCURRENT_USERS = 2");
        server.sql("INSERT INTO WORD_LIST VALUES (1)");
        server.sql("INSERT INTO WORD VALUES (1, 'darn')");
        server.sql("INSERT INTO LANGUAGE_FILTER VALUES (1, 'Exclusive', 1, NULL, FALSE)");
        server.sql("UPDATE LANGUAGE_FILTER_DEFAULTS SET USER_NAMES_ENABLED = TRUE, USER_NAMES_FILTER_ID = 1");
        server.startStandalone();
        try {
            // This connection is not logged in yet, so the logout request is refused with
            // ActionRequiresLogin.
            TestClient alice = TestClient.text(server.textPort);
            ClientLogOutRequestMessage logout = new ClientLogOutRequestMessage();
            logout.setDropAllConnections(true);
            alice.send(logout);
            alice.expectError(ErrorType.ActionRequiresLogin);
            // An empty user name gets RegistryTransactionEncounteredError tied to
            // ClientLoginRequest.
            alice.send(login(MessageType.ClientLoginRequest, ""));
            alice.expectError(ErrorType.RegistryTransactionEncounteredError, MessageType.ClientLoginRequest);
            // The same connection tries again after each failed login and finally logs in as
            // alice.
            assertLoginFails(ErrorType.LanguageFilterCheckFailed, alice.login("darn"));
            assertTrue(alice.login("alice").isSuccessful());

            TestClient bob = TestClient.text(server.textPort);
            // A taken name is refused, but the same connection can still log in under another
            // name.
            assertLoginFails(ErrorType.UserNameExists, bob.login("alice"));
            assertTrue(bob.login("bob").isSuccessful());
            TestClient carol = TestClient.text(server.textPort);
            // With alice and bob logged in, the cap of 2 is reached, so carol is refused.
            assertLoginFails(ErrorType.MaximumClientConnectionsReached, carol.login("carol"));

            alice.send(new ClientGetUserCountRequestMessage());
            assertEquals(2, alice.expect(ClientGetUserCountResponseMessage.class).getCount());
            // The logout message built earlier is sent again, now from a logged-in client. bob is
            // kicked with UserLogOutRequested and closed.
            bob.send(logout);
            assertEquals(ErrorType.UserLogOutRequested, bob.expect(GatewayKickUserRequestMessage.class).getError());
            assertTrue(bob.isClosedByServer());
            // The gateway tells the registry of the closed client after the socket closes.
            int count = 2;
            // Polls up to 50 times, 20 ms apart, asking through alice each time, until the count
            // leaves 2.
            for (int i = 0; i < 50 && count == 2; i++) {
                Thread.sleep(20);
                alice.send(new ClientGetUserCountRequestMessage());
                count = alice.expect(ClientGetUserCountResponseMessage.class).getCount();
            }
            assertEquals(1, count);
            // The freed place lets carol's same connection log in.
            assertTrue(carol.login("carol").isSuccessful());
        } finally {
            server.stop();
        }
    }

    @Test
    public void additionalLoginsAreApprovedOrRefusedByTheFirstClientAndDeniedActivities() throws Exception {
        TestServer server = new TestServer();
        // Copies every column of Default except the name, the flag after it (set TRUE) and two
        // permissions set to FALSE. Default is then made non-default, so the logins below get
        // 'NoRooms'.
        server.sql("INSERT INTO USER_PERMISSION_SET SELECT 'NoRooms', TRUE, ADD_OPERATORS, ADD_OPERATORS_WITHOUT_OPERATOR_STATUS, BAN_USER,"
                + " BAN_USERS_WITHOUT_OPERATOR_STATUS, CHANGE_ROOM_DETAILS, FALSE, CREATE_ROOM_VARIABLES, CREATE_USER_VARIABLES,"
                + " DELETE_ROOM_VARIABLES, DELETE_USER_VARIABLES, FALSE, INVOKE_SERVER_PLUGINS, JOIN_ROOMS, KICK_USER,"
                + " KICK_USERS_WITHOUT_OPERATOR_STATUS, LEAVE_ROOMS, REMOVE_OPERATORS, SEND_PRIVATE_MESSAGE, SEND_PUBLIC_MESSAGE,"
                + " SERVER_BAN_USERS, SERVER_KICK_USERS, UPDATE_ROOM_VARIABLES, UPDATE_USER_VARIABLES FROM USER_PERMISSION_SET WHERE NAME = 'Default'");
        server.sql("UPDATE USER_PERMISSION_SET SET IS_DEFAULT = FALSE WHERE NAME = 'Default'");
        server.startStandalone();
        try {
            TestClient alice = TestClient.text(server.textPort);
            ClientLoginResponseMessage first = alice.login("alice");
            assertTrue(first.isSuccessful());

            TestClient stranger = TestClient.text(server.textPort);
            // An additional login for a name that is not logged in is refused at once with
            // AccessDenied.
            stranger.send(additionalLogin("nobody", "s1"));
            assertLoginFails(ErrorType.AccessDenied, stranger.expect(ClientLoginResponseMessage.class));

            TestClient second = TestClient.text(server.textPort);
            second.send(additionalLogin("alice", "s2"));
            // The secret of an additional login for alice is sent to alice's client, which
            // decides.
            assertEquals("s2", alice.expect(ClientValidateAdditionalLoginRequestMessage.class).getSecret());
            alice.send(validation("s2", true));
            ClientLoginResponseMessage joined = second.expect(ClientLoginResponseMessage.class);
            assertTrue(joined.isSuccessful());
            // On approval the second connection joins as the same user, with the same user id.
            assertEquals(first.getUserId(), joined.getUserId());

            TestClient third = TestClient.text(server.textPort);
            third.send(additionalLogin("alice", "s3"));
            assertEquals("s3", alice.expect(ClientValidateAdditionalLoginRequestMessage.class).getSecret());
            alice.send(validation("s3", false));
            // When alice refuses, the third connection gets AccessDenied.
            assertLoginFails(ErrorType.AccessDenied, third.expect(ClientLoginResponseMessage.class));

            alice.send(Rooms.request("Lobby", "Hall"));
            // Under 'NoRooms' room creation is refused with AccessDenied.
            alice.expectError(ErrorType.AccessDenied, MessageType.ClientCreateRoomRequest);
            // A denied call in a batch is skipped and the calls after it still run.
            ClientAggregatePluginRequestMessage aggregate = new ClientAggregatePluginRequestMessage();
            aggregate.setPluginRequestArray(new RequestDetails[]{
                    new RequestDetails("RoomPlugin", true, 1, 1, new EsObject()),
                    new RequestDetails("NoPlugin", new EsObject())});
            alice.send(aggregate);
            // The PluginNotFound error for the second entry comes first; the AccessDenied error
            // after it lists the denied entry's index, "0", in its extra data.
            alice.expectError(ErrorType.PluginNotFound);
            assertEquals("0", alice.expectError(ErrorType.AccessDenied).getExtraData().getString("indexes"));
            alice.send(new ClientGetUserCountRequestMessage());
            // The count stays 1, because the second connection belongs to alice's user.
            assertEquals(1, alice.expect(ClientGetUserCountResponseMessage.class).getCount());

            ClientLogOutRequestMessage logout = new ClientLogOutRequestMessage();
            logout.setDropAllConnections(true);
            // With drop-all set, both of alice's connections are kicked with UserLogOutRequested
            // and closed.
            alice.send(logout);
            for (TestClient client : new TestClient[]{alice, second}) {
                assertEquals(ErrorType.UserLogOutRequested, client.expect(GatewayKickUserRequestMessage.class).getError());
                assertTrue(client.isClosedByServer());
            }
        } finally {
            server.stop();
        }
    }

    private static ClientLoginRequestMessage login(MessageType type, String userName) {
        // Builds a PositionalText login of the given message type, used for both first and
        // additional logins.
        ClientLoginRequestMessage login = new ClientLoginRequestMessage(type);
        login.setUserName(userName);
        login.setProtocol(Protocol.PositionalText);
        return login;
    }

    private static ClientLoginRequestMessage additionalLogin(String userName, String secret) {
        // An additional login also carries the shared secret, which the first client gets to
        // approve.
        ClientLoginRequestMessage login = login(MessageType.ClientAdditionalLoginRequest, userName);
        login.setSharedSecret(secret);
        return login;
    }

    private static ClientValidateAdditionalLoginResponseMessage validation(String secret, boolean approved) {
        // The secret must match the one in the request so the answer applies to that pending
        // login.
        ClientValidateAdditionalLoginResponseMessage answer = new ClientValidateAdditionalLoginResponseMessage();
        answer.setSecret(secret);
        answer.setApproved(approved);
        return answer;
    }

    private static void assertLoginFails(ErrorType error, ClientLoginResponseMessage response) {
        // The login must fail, and the error must be exactly the expected one.
        assertFalse(response.isSuccessful());
        assertEquals(error, response.getError());
    }
}
