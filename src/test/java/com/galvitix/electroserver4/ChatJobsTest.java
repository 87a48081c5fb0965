/*
 * Checks public and private chat and room eviction against one standalone test server, through
 * clients on its text port. Before the server starts, SQL seeds its settings database with a word
 * list holding one word, an exclusive language filter over it and a filter configuration. It also
 * sets defaults that turn that filter on for public and private messages. Finally it adds a
 * flooding filter named NoRepeats and makes it the default, with two failures before a kick, one
 * kick before a ban and a ban duration of 60. The tests send messages built by the Rooms helpers
 * and read the events and errors each client receives.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPrivateMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserEvictedFromRoomEvent;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientEvictUserFromRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientSendPrivateRequestMessage;
import com.galvitix.electroserver4.protocol.MessageType;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Public and private messages with the language and flooding filters of the settings database,
 * and eviction from a room, through clients on the gateway's text listener.
 */
public class ChatJobsTest {

    /**
     * One server serves all tests, and state carries over between them, so each test uses its own
     * rooms and user names.
     */
    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        // Constructed without starting, so the rows below are in the database before
        // startStandalone brings the server up.
        server = new TestServer();
        server.sql("INSERT INTO WORD_LIST VALUES (1)");
        server.sql("INSERT INTO WORD VALUES (1, 'drat')");
        server.sql("INSERT INTO LANGUAGE_FILTER VALUES (1, 'Exclusive', 1, NULL, FALSE)");
        server.sql("INSERT INTO FILTER_CONFIGURATION VALUES (1, 60, FALSE, 2, 1, FALSE)");
        server.sql("UPDATE LANGUAGE_FILTER_DEFAULTS SET PRIVATE_MESSAGES_ENABLED = TRUE, PRIVATE_MESSAGES_FILTER_ID = 1,"
                + " PUBLIC_MESSAGES_ENABLED = TRUE, PUBLIC_MESSAGES_FILTER_ID = 1, FILTER_CONFIGURATION_ID = 1");
        server.sql("INSERT INTO FLOODING_FILTER VALUES ('NoRepeats', 0, 60000, 100)");
        server.sql("UPDATE DEFAULT_FLOODING_FILTER_SETTINGS SET ENABLED = TRUE, FILTER_NAME = 'NoRepeats',"
                + " FAILURES_BEFORE_KICK = 2, KICKS_BEFORE_BAN = 1, BAN_DURATION = 60");
        server.startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Takes everything the client receives within drain(300) and tells whether any of it was a
     * public message, so a test can check that a message did not get through.
     */
    private static boolean heardPublicMessage(TestClient client) throws InterruptedException {
        for (Message message : client.drain(300)) {
            if (message instanceof ClientPublicMessageEvent) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void publicMessageReachesEveryMemberOfTheRoom() throws Exception {
        TestClient alice = TestClient.loggedIn(server.textPort, "alice");
        // Alice creates the Lobby room in zone Chat, and bob and carol join it, giving three
        // members.
        ClientJoinRoomEvent lobby = Rooms.create(alice, Rooms.request("Chat", "Lobby"));
        TestClient bob = TestClient.loggedIn(server.textPort, "bob");
        Rooms.join(bob, lobby);
        TestClient carol = TestClient.loggedIn(server.textPort, "carol");
        Rooms.join(carol, lobby);

        // The sender receives her own message too, and its user id serves as alice's id for the
        // checks on the other members.
        alice.send(Rooms.say(lobby, "hello"));
        long aliceId = alice.expect(ClientPublicMessageEvent.class).getUserId();
        for (TestClient member : new TestClient[]{bob, carol}) {
            ClientPublicMessageEvent heard = member.expect(ClientPublicMessageEvent.class);
            assertEquals("hello", heard.getMessage());
            assertEquals(aliceId, heard.getUserId());
            assertEquals(lobby.getRoomId(), heard.getRoomId());
        }

        // Dave never joined, so his message is refused with UserNotJoinedToRoom and no member
        // hears it.
        TestClient dave = TestClient.loggedIn(server.textPort, "dave");
        dave.send(Rooms.say(lobby, "let me in"));
        dave.expectError(ErrorType.UserNotJoinedToRoom, MessageType.ClientPublicMessageRequest);
        assertFalse(heardPublicMessage(bob));
    }

    @Test
    public void languageFilterFailuresKickAndThenBan() throws Exception {
        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        ClientCreateRoomRequestMessage request = Rooms.request("Clean", "Clean");
        request.setUsingLanguageFilter(true);
        ClientJoinRoomEvent clean = Rooms.create(erin, request);
        TestClient frank = TestClient.loggedIn(server.textPort, "frank");
        Rooms.join(frank, clean);

        // A first message with the listed word is refused with two errors, the filter failure and
        // then the rejection, and erin hears nothing.
        frank.send(Rooms.say(clean, "oh drat"));
        frank.expectError(ErrorType.LanguageFilterCheckFailed, MessageType.ClientPublicMessageRequest);
        frank.expectError(ErrorType.PublicMessageRejected, MessageType.ClientPublicMessageRequest);
        assertFalse(heardPublicMessage(erin));

        // A second failure evicts frank without a ban; he gets his leave event, and erin, still in
        // the room, is told which user was evicted.
        frank.send(Rooms.say(clean, "drat again"));
        ClientUserEvictedFromRoomEvent kick = frank.expect(ClientUserEvictedFromRoomEvent.class);
        assertFalse(kick.isBan());
        frank.expect(ClientLeaveRoomEvent.class);
        assertEquals(kick.getUserId(), erin.expect(ClientUserEvictedFromRoomEvent.class).getUserId());

        // After rejoining, a single further failure already brings a ban of 60, then the
        // rejection, and the ban keeps frank from joining again.
        Rooms.join(frank, clean);
        frank.send(Rooms.say(clean, "drat"));
        ClientUserEvictedFromRoomEvent ban = frank.expect(ClientUserEvictedFromRoomEvent.class);
        assertTrue(ban.isBan());
        assertEquals(60, ban.getDuration());
        frank.expectError(ErrorType.PublicMessageRejected, MessageType.ClientPublicMessageRequest);
        frank.send(Rooms.joinRequest(clean));
        frank.expectError(ErrorType.AccessDenied, MessageType.ClientJoinRoomRequest);
    }

    @Test
    public void floodingFilterRejectsRepeatsAndKicks() throws Exception {
        TestClient gina = TestClient.loggedIn(server.textPort, "gina");
        ClientCreateRoomRequestMessage request = Rooms.request("Calm", "Calm");
        // The room asks for the flooding filter, whose seeded default is NoRepeats.
        request.setUsingFloodingFilter(true);
        ClientJoinRoomEvent calm = Rooms.create(gina, request);
        TestClient hank = TestClient.loggedIn(server.textPort, "hank");
        Rooms.join(hank, calm);

        // The first message passes and reaches gina; the identical repeat fails the flooding check
        // and is rejected unheard.
        hank.send(Rooms.say(calm, "buy now"));
        gina.expect(ClientPublicMessageEvent.class);
        hank.send(Rooms.say(calm, "buy now"));
        hank.expectError(ErrorType.FloodingFilterCheckFailed, MessageType.ClientPublicMessageRequest);
        hank.expectError(ErrorType.PublicMessageRejected, MessageType.ClientPublicMessageRequest);
        assertFalse(heardPublicMessage(gina));
        // A third repeat is the second failure, which reaches the two failures before a kick, so
        // hank is evicted without a ban.
        hank.send(Rooms.say(calm, "buy now"));
        assertFalse(hank.expect(ClientUserEvictedFromRoomEvent.class).isBan());
        hank.expect(ClientLeaveRoomEvent.class);
    }

    @Test
    public void privateMessageReachesTheNamedUsersOnly() throws Exception {
        TestClient ivan = TestClient.loggedIn(server.textPort, "ivan");
        TestClient judy = TestClient.loggedIn(server.textPort, "judy");
        TestClient kim = TestClient.text(server.textPort);
        long kimId = kim.login("kim").getUserId();
        TestClient leo = TestClient.loggedIn(server.textPort, "leo");

        // Recipients may be named by user name, as judy is, or by id, as kim is. Both reach their
        // user with the sender's name, and leo, named by neither, gets nothing.
        ClientSendPrivateRequestMessage message = new ClientSendPrivateRequestMessage();
        message.setUserNames(new String[]{"judy"});
        message.setUsers(new long[]{kimId});
        message.setMessage("psst");
        ivan.send(message);
        for (TestClient recipient : new TestClient[]{judy, kim}) {
            ClientPrivateMessageEvent event = recipient.expect(ClientPrivateMessageEvent.class);
            assertEquals("psst", event.getMessage());
            assertEquals("ivan", event.getUserName());
        }
        assertTrue(leo.drain(300).isEmpty());

        // The default language filter also covers private messages, so the listed word makes
        // ivan's request fail and nothing reaches judy.
        message.setMessage("drat");
        ivan.send(message);
        ivan.expectError(ErrorType.LanguageFilterCheckFailed, MessageType.ClientPrivateMessageRequest);
        assertTrue(judy.drain(300).isEmpty());
    }

    @Test
    public void operatorKicksAndBansOthersMayNot() throws Exception {
        TestClient mia = TestClient.loggedIn(server.textPort, "mia");
        ClientJoinRoomEvent court = Rooms.create(mia, Rooms.request("Court", "Court"));
        TestClient ned = TestClient.text(server.textPort);
        long nedId = ned.login("ned").getUserId();
        Rooms.join(ned, court);
        TestClient olga = TestClient.text(server.textPort);
        long olgaId = olga.login("olga").getUserId();
        Rooms.join(olga, court);

        // Ned joined rather than created the room, and his evict request is refused with
        // AccessDenied.
        ClientEvictUserFromRoomRequestMessage evict = new ClientEvictUserFromRoomRequestMessage();
        evict.setZoneId(court.getZoneId());
        evict.setRoomId(court.getRoomId());
        evict.setUserId(olgaId);
        evict.setReason("not an operator");
        ned.send(evict);
        ned.expectError(ErrorType.AccessDenied, MessageType.ClientEvictUserFromRoomRequest);

        // The same request now comes from mia, who created the room, with a ban for 60. Olga gets
        // the reason, ban and duration, then her leave event; ned sees her evicted, and she cannot
        // rejoin.
        evict.setReason("spam");
        evict.setBan(true);
        evict.setDuration(60);
        mia.send(evict);
        ClientUserEvictedFromRoomEvent event = olga.expect(ClientUserEvictedFromRoomEvent.class);
        assertEquals("spam", event.getReason());
        assertTrue(event.isBan());
        assertEquals(60, event.getDuration());
        olga.expect(ClientLeaveRoomEvent.class);
        assertEquals(olgaId, ned.expect(ClientUserEvictedFromRoomEvent.class).getUserId());
        olga.send(Rooms.joinRequest(court));
        olga.expectError(ErrorType.AccessDenied, MessageType.ClientJoinRoomRequest);

        // A fresh request that sets no ban only kicks ned, who can join the room again straight
        // away.
        ClientEvictUserFromRoomRequestMessage kick = new ClientEvictUserFromRoomRequestMessage();
        kick.setZoneId(court.getZoneId());
        kick.setRoomId(court.getRoomId());
        kick.setUserId(nedId);
        kick.setReason("calm down");
        mia.send(kick);
        assertFalse(ned.expect(ClientUserEvictedFromRoomEvent.class).isBan());
        ned.expect(ClientLeaveRoomEvent.class);
        Rooms.join(ned, court);
    }
}
