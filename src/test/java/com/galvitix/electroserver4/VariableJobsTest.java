/*
 * Both tests share one standalone server started once for the class and drive it through text
 * clients, checking both the events a second client in the room receives and the error responses
 * the sender gets. Because the server lives across the tests, each test uses its own zone and user
 * names so rooms and users from one cannot clash with the other's. The first test walks room
 * variables through create, update, lock, delete and leave; the second walks user variables
 * through update, get and delete.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent.RoomVariableUpdateAction;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent.UserVariableUpdateAction;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientDeleteUserVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientGetUserVariablesRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLeaveRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateUserVariableRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUserVariablesResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Room variables with their lock and persistent flags, and user variables, through
 * clients on the gateway's text listener.
 */
public class VariableJobsTest {

    /**
     * Static so the one server started in start is reused by every test and stopped once in stop.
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
     * Every variable starts with the value {n: 1}, which the first created event is checked
     * against.
     */
    private static ClientCreateRoomVariableRequestMessage create(ClientJoinRoomEvent room, String name, boolean locked, boolean persistent) {
        ClientCreateRoomVariableRequestMessage request = new ClientCreateRoomVariableRequestMessage();
        request.setZoneId(room.getZoneId());
        request.setRoomId(room.getRoomId());
        request.setName(name);
        request.setValue(new EsObject("n", 1));
        request.setLocked(locked);
        request.setPersistent(persistent);
        return request;
    }

    /**
     * Only the target is set; callers set valueChanged or lockStatusChanged to say what the update
     * carries.
     */
    private static ClientUpdateRoomVariableRequestMessage update(ClientJoinRoomEvent room, String name) {
        ClientUpdateRoomVariableRequestMessage request = new ClientUpdateRoomVariableRequestMessage();
        request.setZoneId(room.getZoneId());
        request.setRoomId(room.getRoomId());
        request.setName(name);
        return request;
    }

    @Test
    public void roomVariablesAreCreatedUpdatedAndDeletedForTheRoom() throws Exception {
        TestClient alice = TestClient.loggedIn(server.textPort, "alice");
        ClientJoinRoomEvent board = Rooms.create(alice, Rooms.request("Vars", "Board"));
        TestClient bob = TestClient.loggedIn(server.textPort, "bob");
        // Bob joins before any variable exists, so the three created events reach him in the order
        // alice sent them.
        Rooms.join(bob, board);

        alice.send(create(board, "topic", true, true));
        alice.send(create(board, "score", false, false));
        alice.send(create(board, "mood", false, false));
        ClientRoomVariableUpdateEvent created = bob.expect(ClientRoomVariableUpdateEvent.class);
        assertEquals(RoomVariableUpdateAction.VariableCreated, created.getUpdateAction());
        assertEquals("topic", created.getName());
        assertTrue(created.isLocked());
        assertTrue(created.isPersistent());
        assertEquals(1, created.getValue().getInteger("n"));
        assertEquals("score", bob.expect(ClientRoomVariableUpdateEvent.class).getName());
        assertEquals("mood", bob.expect(ClientRoomVariableUpdateEvent.class).getName());

        alice.send(create(board, "score", false, false));
        // expectError passes over any other messages queued for alice and checks the first error
        // response.
        alice.expectError(ErrorType.RoomVariableAlreadyExists, MessageType.ClientCreateRoomVariableRequest);
        bob.send(create(board, "mine", false, false));
        // Bob joined but did not create the room, and his create request is expected to be
        // refused.
        bob.expectError(ErrorType.AccessDenied, MessageType.ClientCreateRoomVariableRequest);

        ClientUpdateRoomVariableRequestMessage score = update(board, "score");
        // The new value goes with valueChanged set, and the event bob gets reports both the flag
        // and n = 2.
        score.setValueChanged(true);
        score.setValue(new EsObject("n", 2));
        alice.send(score);
        ClientRoomVariableUpdateEvent updated = bob.expect(ClientRoomVariableUpdateEvent.class);
        assertEquals(RoomVariableUpdateAction.VariableUpdated, updated.getUpdateAction());
        assertTrue(updated.isValueChanged());
        assertEquals(2, updated.getValue().getInteger("n"));

        ClientUpdateRoomVariableRequestMessage topic = update(board, "topic");
        topic.setValueChanged(true);
        topic.setValue(new EsObject("n", 3));
        alice.send(topic);
        // Topic was created locked, so changing its value is refused.
        alice.expectError(ErrorType.RoomVariableLocked, MessageType.ClientUpdateRoomVariableRequest);
        // A locked variable is not deleted either: bob hears of the unlock next, and topic stays.
        ClientDeleteRoomVariableRequestMessage delete = new ClientDeleteRoomVariableRequestMessage();
        delete.setZoneId(board.getZoneId());
        delete.setRoomId(board.getRoomId());
        delete.setName("topic");
        alice.send(delete);
        // The same request is resent with lockStatusChanged; its locked flag was never set, and
        // the event reports topic as unlocked.
        topic.setLockStatusChanged(true);
        alice.send(topic);
        updated = bob.expect(ClientRoomVariableUpdateEvent.class);
        assertEquals("topic", updated.getName());
        assertTrue(updated.isLockStatusChanged());
        assertFalse(updated.isLocked());

        // The delete request is reused for mood, which is not locked, so this time bob hears a
        // VariableDeleted event.
        delete.setName("mood");
        alice.send(delete);
        ClientRoomVariableUpdateEvent deleted = bob.expect(ClientRoomVariableUpdateEvent.class);
        assertEquals(RoomVariableUpdateAction.VariableDeleted, deleted.getUpdateAction());
        assertEquals("mood", deleted.getName());

        // When alice leaves, her variable that is not persistent goes with her; topic stays.
        ClientLeaveRoomRequestMessage leave = new ClientLeaveRoomRequestMessage();
        leave.setZoneId(board.getZoneId());
        leave.setRoomId(board.getRoomId());
        alice.send(leave);
        List<String> gone = new ArrayList<String>();
        // drain waits the full half second, so every event caused by the leave is collected; other
        // message types are skipped by the instanceof check.
        for (Message message : bob.drain(500)) {
            if (message instanceof ClientRoomVariableUpdateEvent) {
                gone.add(((ClientRoomVariableUpdateEvent) message).getName());
            }
        }
        // Mood was deleted already and topic is persistent, so score is the only variable removed
        // with alice.
        assertEquals(List.of("score"), gone);
        TestClient carol = TestClient.loggedIn(server.textPort, "carol");
        // Carol's join event carries the room's variables, and topic is expected first among them.
        assertEquals("topic", Rooms.join(carol, board).getRoomVariables().get(0).getName());
    }

    @Test
    public void userVariablesReachTheUserAndHisRooms() throws Exception {
        TestClient dave = TestClient.loggedIn(server.textPort, "dave");
        ClientJoinRoomEvent porch = Rooms.create(dave, Rooms.request("Vars2", "Porch"));
        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        Rooms.join(erin, porch);

        // Two updates of the same name: the first creates color with shade 1, the second changes
        // it to shade 2.
        for (int n = 1; n <= 2; n++) {
            ClientUpdateUserVariableRequestMessage color = new ClientUpdateUserVariableRequestMessage();
            color.setName("color");
            color.setValue(new EsObject("shade", n));
            dave.send(color);
        }
        ClientUpdateUserVariableRequestMessage age = new ClientUpdateUserVariableRequestMessage();
        age.setName("age");
        age.setValue(new EsObject("years", 40));
        dave.send(age);
        UserVariableUpdateAction[] actions = {UserVariableUpdateAction.VariableCreated, UserVariableUpdateAction.VariableUpdated,
                UserVariableUpdateAction.VariableCreated};
        // The creator and the other room member each get the same three actions in send order:
        // created, updated, created.
        for (UserVariableUpdateAction action : actions) {
            assertEquals(action, dave.expect(ClientUserVariableUpdateEvent.class).getUpdateAction());
            ClientUserVariableUpdateEvent event = erin.expect(ClientUserVariableUpdateEvent.class);
            assertEquals(action, event.getUpdateAction());
        }

        ClientGetUserVariablesRequestMessage get = new ClientGetUserVariablesRequestMessage();
        get.setUserName("dave");
        // Only color is asked for, so the response holds one entry although dave also has age, and
        // its shade is 2 from the second update.
        get.addVariableName("color");
        erin.send(get);
        ClientGetUserVariablesResponseMessage variables = erin.expect(ClientGetUserVariablesResponseMessage.class);
        assertEquals("dave", variables.getUserName());
        assertEquals(1, variables.getUserVariables().size());
        assertEquals(2, variables.getUserVariables().get("color").getInteger("shade"));
        // The same request for a user who is not logged in returns InvalidUserName.
        get.setUserName("nobody");
        erin.send(get);
        erin.expectError(ErrorType.InvalidUserName, MessageType.ClientGetUserVariablesRequest);

        ClientDeleteUserVariableRequestMessage delete = new ClientDeleteUserVariableRequestMessage();
        delete.setName("age");
        dave.send(delete);
        ClientUserVariableUpdateEvent deleted = erin.expect(ClientUserVariableUpdateEvent.class);
        assertEquals(UserVariableUpdateAction.VariableDeleted, deleted.getUpdateAction());
        assertEquals("age", deleted.getVariable().getName());
        // Age is already gone, so the repeated delete returns UserVariableDoesNotExist to dave.
        dave.send(delete);
        dave.expectError(ErrorType.UserVariableDoesNotExist, MessageType.ClientDeleteUserVariableRequest);
    }
}
