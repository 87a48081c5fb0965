/*
 * Checks buddy lists and games against one standalone test server started for the whole class,
 * through clients logged in on its text port. The buddy test adds and removes names and reads the
 * status event each change brings. The game test registers a poker configuration on the server's
 * GameManager, then sends create-or-join requests and searches built from the same stakes details.
 * Because the server outlives each test, every test logs in under user names that no other test
 * here uses.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.GameRO;
import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.GameConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientBuddyStatusUpdateEvent.BuddyStatusUpdateUpdateAction;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.request.ClientAddBuddyRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientCreateOrJoinGameRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientFindGamesRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLogOutRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveBuddyRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientCreateOrJoinGameResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientFindGamesResponseMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Buddy lists with their status events, and games created, joined and found by criteria,
 * through clients on the gateway's text listener.
 */
public class BuddyAndGameJobsTest {

    /**
     * Started once before the first test and stopped after the last, so rooms, games and users
     * that one test leaves are still there for the next.
     */
    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TestServer().startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /**
     * Reads the next buddy status event the client receives and checks whose status it reports and
     * which way it changed.
     */
    private static void assertStatus(TestClient client, String buddy, BuddyStatusUpdateUpdateAction action) throws InterruptedException {
        ClientBuddyStatusUpdateEvent event = client.expect(ClientBuddyStatusUpdateEvent.class);
        assertEquals(buddy, event.getUserName());
        assertEquals(action, event.getUpdateType());
    }

    @Test
    public void buddiesAreToldOfEachLoginAndLogout() throws Exception {
        TestClient alice = TestClient.loggedIn(server.textPort, "alice");
        TestClient bob = TestClient.loggedIn(server.textPort, "bob");
        ClientAddBuddyRequestMessage add = new ClientAddBuddyRequestMessage();
        add.setBuddyName("bob");
        EsObject note = new EsObject();
        note.setString("group", "friends");
        add.setEsObject(note);
        // Bob is already logged in, so the add is answered with a LoggedIn event that carries back
        // the EsObject sent with the add.
        alice.send(add);
        ClientBuddyStatusUpdateEvent online = alice.expect(ClientBuddyStatusUpdateEvent.class);
        assertEquals(BuddyStatusUpdateUpdateAction.LoggedIn, online.getUpdateType());
        assertEquals("friends", online.getEsObject().getString("group"));

        // The same request is reused, note included; carol has not logged in yet, so she is
        // reported as LoggedOut with user id -1.
        add.setBuddyName("carol");
        alice.send(add);
        ClientBuddyStatusUpdateEvent offline = alice.expect(ClientBuddyStatusUpdateEvent.class);
        assertEquals(BuddyStatusUpdateUpdateAction.LoggedOut, offline.getUpdateType());
        assertEquals(-1, offline.getUserId());

        // Once carol logs in, alice, who listed her while she was offline, gets a LoggedIn event
        // bearing the id that the login returned.
        TestClient carol = TestClient.text(server.textPort);
        long carolId = carol.login("carol").getUserId();
        ClientBuddyStatusUpdateEvent carolOnline = alice.expect(ClientBuddyStatusUpdateEvent.class);
        assertEquals("carol", carolOnline.getUserName());
        assertEquals(BuddyStatusUpdateUpdateAction.LoggedIn, carolOnline.getUpdateType());
        assertEquals(carolId, carolOnline.getUserId());

        // With dropAllConnections set, the server closes bob's connection, and his buddy alice
        // hears that he logged out.
        ClientLogOutRequestMessage logout = new ClientLogOutRequestMessage();
        logout.setDropAllConnections(true);
        bob.send(logout);
        assertTrue(bob.isClosedByServer());
        assertStatus(alice, "bob", BuddyStatusUpdateUpdateAction.LoggedOut);

        // Removing a buddy who is still online brings a LoggedOut event for her; after that, carol
        // closing her connection sends alice nothing.
        ClientRemoveBuddyRequestMessage remove = new ClientRemoveBuddyRequestMessage();
        remove.setBuddyName("carol");
        alice.send(remove);
        assertStatus(alice, "carol", BuddyStatusUpdateUpdateAction.LoggedOut);
        carol.close();
        assertTrue(alice.drain(300).isEmpty());
    }

    /**
     * Puts the same stakes value in the new game's details and in the search criteria. A request
     * with equal stakes then finds and joins the game an earlier request created, while other
     * stakes start a new game in zone Games.
     */
    private static ClientCreateOrJoinGameRequestMessage game(String type, String stakes) {
        EsObject details = new EsObject();
        details.setString("stakes", stakes);
        ClientCreateOrJoinGameRequestMessage request = new ClientCreateOrJoinGameRequestMessage();
        request.setGameType(type);
        request.setZoneName("Games");
        request.setGameDetails(details);
        request.setCriteria(new SearchCriteria(type, details));
        return request;
    }

    /**
     * Sends a find request with the criteria and returns the games listed in the response.
     */
    private static GameRO[] find(TestClient client, SearchCriteria criteria) throws InterruptedException {
        ClientFindGamesRequestMessage find = new ClientFindGamesRequestMessage();
        find.setSearchCriteria(criteria);
        client.send(find);
        return client.expect(ClientFindGamesResponseMessage.class).getGames();
    }

    @Test
    public void gamesAreJoinedOrCreatedByCriteriaAndFound() throws Exception {
        // Poker is registered straight on the server's GameManager with tables of capacity 4;
        // chess never is, which the last request relies on.
        GameConfiguration poker = new GameConfiguration();
        RoomConfiguration table = new RoomConfiguration();
        table.setCapacity(4);
        poker.setRoomConfiguration(table);
        server.registryComponent(GameManager.class).registerGameConfiguration("poker", poker);

        TestClient dave = TestClient.loggedIn(server.textPort, "dave");
        dave.send(game("poker", "low"));
        // The join room event arrives before the create-or-join response, and both name the same
        // room.
        int table1 = dave.expect(ClientJoinRoomEvent.class).getRoomId();
        ClientCreateOrJoinGameResponseMessage created = dave.expect(ClientCreateOrJoinGameResponseMessage.class);
        assertTrue(created.wasSuccessful());
        assertEquals(table1, created.getRoomId());

        // Same type and stakes as dave's request, so erin lands at the same table in the same
        // game.
        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        erin.send(game("poker", "low"));
        assertEquals(table1, erin.expect(ClientJoinRoomEvent.class).getRoomId());
        ClientCreateOrJoinGameResponseMessage joined = erin.expect(ClientCreateOrJoinGameResponseMessage.class);
        assertTrue(joined.wasSuccessful());
        assertEquals(created.getGameId(), joined.getGameId());

        // Different stakes do not match dave's game, so frank gets a game of his own.
        TestClient frank = TestClient.loggedIn(server.textPort, "frank");
        frank.send(game("poker", "high"));
        ClientCreateOrJoinGameResponseMessage other = frank.expect(ClientCreateOrJoinGameResponseMessage.class);
        assertNotEquals(created.getGameId(), other.getGameId());

        EsObject high = new EsObject();
        high.setString("stakes", "high");
        // Criteria with stakes high match only frank's game, while null details match both poker
        // games.
        GameRO[] found = find(frank, new SearchCriteria("poker", high));
        assertEquals(1, found.length);
        assertEquals(other.getGameId(), found[0].getId());
        assertEquals("high", found[0].getGameDetails().getString("stakes"));
        assertEquals(2, find(frank, new SearchCriteria("poker", null)).length);

        // A game type with no registered configuration is refused with GameDoesntExist.
        frank.send(game("chess", "low"));
        ClientCreateOrJoinGameResponseMessage refused = frank.expect(ClientCreateOrJoinGameResponseMessage.class);
        assertFalse(refused.wasSuccessful());
        assertEquals(ErrorType.GameDoesntExist, refused.getError());
    }
}
