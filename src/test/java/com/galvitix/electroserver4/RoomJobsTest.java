/*
 * Tests zones and rooms on one stand-alone server, started once for the whole class and shared by
 * every test. Each test logs in its own users on the text port and uses its own zone names, so the
 * tests don't clash on the shared server. Each step sends a request from one client, then waits
 * for the reply, error or event. The events other users receive are checked on their own clients.
 */
package com.galvitix.electroserver4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.entities.ZoneListEntry;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientJoinZoneEvent;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveZoneEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent.RoomUserUpdateAction;
import com.galvitix.electroserver4.messages.client.event.ClientUpdateRoomDetailsEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent.ZoneUpdateAction;
import com.galvitix.electroserver4.messages.client.request.ClientAddRoomOperatorRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientFindZoneAndRoomByNameRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientGetRoomsInZoneRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientGetUsersInRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientGetZonesRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientLeaveRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientRemoveRoomOperatorRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomDetailsRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientFindZoneAndRoomByNameResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetRoomsInZoneResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUsersInRoomResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetZonesResponseMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Zones and rooms through the gateway's text listener: listing, creating, joining and leaving
 * rooms, room details and room operators, with the events the other members get.
 */
public class RoomJobsTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TestServer();
        // The row goes in before the server starts, so a flooding filter named "Strict" exists for
        // invalidFilterSettingsCreateNoRoomNorZone to name.
        server.sql("INSERT INTO FLOODING_FILTER VALUES ('Strict', 3, 1000, 5)");
        server.startStandalone();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void createJoinListAndLeaveRooms() throws Exception {
        TestClient alice = TestClient.loggedIn(server.textPort, "alice");
        ClientCreateRoomRequestMessage create = Rooms.request("Lobby", "Hall");
        create.setPassword("pw");
        // Capacity 2 fills once alice and bob are in, so carol's later join is refused with
        // RoomAtCapacity.
        create.setCapacity(2);
        EsObject topic = new EsObject();
        topic.setString("text", "welcome");
        create.setVariables(Arrays.asList(new RoomVariable("topic", topic, false, true, null)));
        alice.send(create);
        // Creating into a new zone puts the creator in both the zone and the room. She gets the
        // zone join first, then the room join.
        ClientJoinZoneEvent zone = alice.expect(ClientJoinZoneEvent.class);
        assertEquals("Lobby", zone.getZoneName());
        ClientJoinRoomEvent hall = alice.expect(ClientJoinRoomEvent.class);
        assertEquals("Hall", hall.getRoomName());
        assertEquals(2, hall.getCapacity());
        assertEquals(zone.getZoneId(), hall.getZoneId());
        RoomVariable variable = hall.getRoomVariables().get(0);
        assertEquals("welcome", variable.getValue().getString("text"));
        // The join event returns the room variable locked and not persistent, with its EsObject
        // value intact.
        assertTrue(variable.isLocked());
        assertFalse(variable.isPersistent());
        // Right after creation the creator is the only user in the room.
        assertEquals(new HashSet<String>(Arrays.asList("alice")), names(hall.getUsers()));

        // A plain create by zone name asks for a new zone, so a taken name is refused; a room goes
        // into an existing zone by its id.
        ClientCreateRoomRequestMessage secret = Rooms.request("Lobby", "Secret");
        secret.setHidden(true);
        alice.send(secret);
        alice.expectError(ErrorType.DuplicateZoneName);
        // The same request, now carrying Lobby's id, adds Secret to the existing zone instead of
        // asking for a new one.
        secret.setZoneId(zone.getZoneId());
        alice.send(secret);
        // Alice is already in Lobby, so she is told of the added room before she joins it.
        ClientZoneUpdateEvent addRoom = alice.expect(ClientZoneUpdateEvent.class);
        assertEquals(ZoneUpdateAction.AddRoom, addRoom.getAction());
        assertEquals("Secret", addRoom.getRoomListEntry().getRoomName());
        assertTrue(alice.expect(ClientJoinRoomEvent.class).isHidden());

        TestClient bob = TestClient.loggedIn(server.textPort, "bob");
        bob.send(new ClientGetZonesRequestMessage());
        List<String> zones = new ArrayList<String>();
        for (ZoneListEntry entry : bob.expect(ClientGetZonesResponseMessage.class).getZoneList()) {
            zones.add(entry.getZoneName());
        }
        assertTrue(zones.contains("Lobby"));
        ClientGetRoomsInZoneRequestMessage rooms = new ClientGetRoomsInZoneRequestMessage();
        rooms.setZoneId(zone.getZoneId());
        bob.send(rooms);
        List<RoomListEntry> listed = bob.expect(ClientGetRoomsInZoneResponseMessage.class).getRoomList();
        // Lobby holds Hall and Secret, but only one room is listed, because Secret is hidden.
        assertEquals(1, listed.size());
        assertEquals("Hall", listed.get(0).getRoomName());
        // The listing only reports that Hall has a password; the password itself is not sent.
        assertTrue(listed.get(0).hasPassword());
        // A fresh request, so no zone id is carried over and the lookup goes by zone name alone.
        rooms = new ClientGetRoomsInZoneRequestMessage();
        rooms.setZoneName("Lobby");
        bob.send(rooms);
        assertEquals(hall.getRoomId(), bob.expect(ClientGetRoomsInZoneResponseMessage.class).getRoomList().get(0).getRoomId());
        rooms.setZoneName("Nowhere");
        bob.send(rooms);
        // An unknown zone name gives an empty list, not an error.
        assertTrue(bob.expect(ClientGetRoomsInZoneResponseMessage.class).getRoomList().isEmpty());
        // Now both the name "Nowhere" and id 999 are unknown; the reply is still an empty list.
        rooms.setZoneId(999);
        bob.send(rooms);
        assertTrue(bob.expect(ClientGetRoomsInZoneResponseMessage.class).getRoomList().isEmpty());

        ClientFindZoneAndRoomByNameRequestMessage find = new ClientFindZoneAndRoomByNameRequestMessage();
        find.setZoneName("Lobby");
        find.setRoomName("Hall");
        bob.send(find);
        // Each result is a pair: zone id at index 0, room id at index 1.
        int[] found = bob.expect(ClientFindZoneAndRoomByNameResponseMessage.class).getRoomAndZoneList().get(0);
        assertEquals(zone.getZoneId(), found[0]);
        assertEquals(hall.getRoomId(), found[1]);
        find.setRoomName("Cellar");
        bob.send(find);
        found = bob.expect(ClientFindZoneAndRoomByNameResponseMessage.class).getRoomAndZoneList().get(0);
        // A known zone with an unknown room still gives a pair, with -1 as the room id.
        assertEquals(-1, found[1]);

        bob.send(Rooms.joinRequest(zone.getZoneId(), hall.getRoomId(), "wrong"));
        bob.expectError(ErrorType.RoomPasswordMismatch);
        bob.send(Rooms.joinRequest(zone.getZoneId(), hall.getRoomId(), "pw"));
        assertEquals(hall.getRoomId(), bob.expect(ClientJoinRoomEvent.class).getRoomId());
        // Alice, a member of the zone and the room, gets a zone update for Hall and then a room
        // update adding bob.
        ClientZoneUpdateEvent updated = alice.expect(ClientZoneUpdateEvent.class);
        assertEquals(ZoneUpdateAction.UpdateRoom, updated.getAction());
        assertEquals(2, updated.getRoomCount());
        ClientRoomUserUpdateEvent added = alice.expect(ClientRoomUserUpdateEvent.class);
        assertEquals(RoomUserUpdateAction.AddUser, added.getAction());
        assertEquals("bob", added.getUserName());

        ClientGetUsersInRoomRequestMessage users = new ClientGetUsersInRoomRequestMessage();
        users.setZoneId(zone.getZoneId());
        users.setRoomId(hall.getRoomId());
        bob.send(users);
        // Compared as a set, so the order of the user list doesn't matter.
        assertEquals(new HashSet<String>(Arrays.asList("alice", "bob")), names(bob.expect(ClientGetUsersInRoomResponseMessage.class).getUsers()));
        users.setRoomId(999);
        bob.send(users);
        // An unknown room id here is an error, unlike the rooms-in-zone listing, which answered
        // with an empty list.
        bob.expectError(ErrorType.RoomNotFound);

        TestClient carol = TestClient.loggedIn(server.textPort, "carol");
        carol.send(Rooms.joinRequest(zone.getZoneId(), hall.getRoomId(), "pw"));
        // The password is right, so the refusal comes from Hall already holding its two users.
        carol.expectError(ErrorType.RoomAtCapacity);
        carol.send(Rooms.joinRequest(zone.getZoneId(), 999, "pw"));
        carol.expectError(ErrorType.RoomNotFound);

        ClientLeaveRoomRequestMessage leave = new ClientLeaveRoomRequestMessage();
        leave.setZoneId(zone.getZoneId());
        leave.setRoomId(hall.getRoomId());
        bob.send(leave);
        assertEquals(hall.getRoomId(), bob.expect(ClientLeaveRoomEvent.class).getRoomId());
        // Hall was bob's only room in Lobby, so leaving it also takes him out of the zone.
        assertEquals(zone.getZoneId(), bob.expect(ClientLeaveZoneEvent.class).getZoneId());
        ClientRoomUserUpdateEvent deleted = alice.expect(ClientRoomUserUpdateEvent.class);
        assertEquals(RoomUserUpdateAction.DeleteUser, deleted.getAction());
        // The id in the removal equals the one in bob's earlier AddUser event, so both refer to
        // the same user.
        assertEquals(added.getUserId(), deleted.getUserId());
        leave.setRoomId(999);
        bob.send(leave);
        bob.expectError(ErrorType.RoomNotFound);
    }

    @Test
    public void operatorsUpdateRoomDetails() throws Exception {
        TestClient dave = TestClient.loggedIn(server.textPort, "dave");
        // Dave creates Arena, and his detail updates below go through without a grant.
        ClientJoinRoomEvent arena = Rooms.create(dave, Rooms.request("Games", "Arena"));
        TestClient erin = TestClient.loggedIn(server.textPort, "erin");
        Rooms.join(erin, arena);
        // Erin's user id comes from the AddUser event dave gets when she joins; the operator grant
        // and revoke below need it.
        long erinId = dave.expect(ClientRoomUserUpdateEvent.class).getUserId();
        TestClient frank = TestClient.loggedIn(server.textPort, "frank");
        ClientCreateRoomRequestMessage side = Rooms.request("Games", "Side");
        side.setZoneId(arena.getZoneId());
        // Side goes into Games by zone id, so frank is in the zone but not in Arena.
        int sideId = Rooms.create(frank, side).getRoomId();
        // Dave and erin, both in Games, are told of the new room.
        for (TestClient other : new TestClient[]{dave, erin}) {
            ClientZoneUpdateEvent added = other.expect(ClientZoneUpdateEvent.class);
            assertEquals(ZoneUpdateAction.AddRoom, added.getAction());
            assertEquals(sideId, added.getRoomId());
        }

        ClientUpdateRoomDetailsRequestMessage rename = details(arena);
        rename.setRoomNameUpdate(true);
        rename.setRoomName("Stadium");
        erin.send(rename);
        // Erin is not yet an operator, so her rename is refused.
        erin.expectError(ErrorType.AccessDenied);

        // Only fields whose update flag is set change. The room name flag stays off, and the event
        // reports the name as not updated.
        ClientUpdateRoomDetailsRequestMessage update = details(arena);
        update.setCapacityUpdate(true);
        update.setCapacity(10);
        update.setDescriptionUpdate(true);
        update.setDescription("Finals");
        dave.send(update);
        for (TestClient member : new TestClient[]{dave, erin}) {
            ClientUpdateRoomDetailsEvent event = member.expect(ClientUpdateRoomDetailsEvent.class);
            assertTrue(event.isCapacityUpdated());
            assertEquals(10, event.getCapacity());
            assertEquals("Finals", event.getDescription());
            assertFalse(event.isRoomNameUpdated());
        }
        // The same update aimed at an unknown room id fails with RoomNotFound.
        update.setRoomId(999);
        dave.send(update);
        dave.expectError(ErrorType.RoomNotFound);

        ClientAddRoomOperatorRequestMessage grant = new ClientAddRoomOperatorRequestMessage();
        grant.setZoneId(arena.getZoneId());
        grant.setRoomId(arena.getRoomId());
        grant.setUserId(erinId);
        dave.send(grant);
        // The grant reaches every member of the room, erin included.
        for (TestClient member : new TestClient[]{dave, erin}) {
            ClientRoomUserUpdateEvent event = member.expect(ClientRoomUserUpdateEvent.class);
            assertEquals(RoomUserUpdateAction.OperatorGranted, event.getAction());
            assertEquals(erinId, event.getUserId());
        }
        // The rename erin was refused before now goes through, because she has been made an
        // operator.
        erin.send(rename);
        assertEquals("Stadium", dave.expect(ClientUpdateRoomDetailsEvent.class).getRoomName());
        ClientFindZoneAndRoomByNameRequestMessage find = new ClientFindZoneAndRoomByNameRequestMessage();
        find.setZoneName("Games");
        find.setRoomName("Stadium");
        // Finding by the new name gives Arena's id, so the rename also changes name lookups.
        dave.send(find);
        assertEquals(arena.getRoomId(), dave.expect(ClientFindZoneAndRoomByNameResponseMessage.class).getRoomAndZoneList().get(0)[1]);
        grant.setUserId(123456);
        dave.send(grant);
        // An unknown user id gives InvalidUserName, not a room error.
        dave.expectError(ErrorType.InvalidUserName);

        ClientUpdateRoomDetailsRequestMessage hide = details(arena);
        hide.setHiddenUpdate(true);
        hide.setHidden(true);
        erin.send(hide);
        assertTrue(dave.expect(ClientUpdateRoomDetailsEvent.class).isHidden());
        // Frank is in the zone but not in Arena, so he sees the newly hidden room deleted from the
        // zone.
        ClientZoneUpdateEvent hidden = frank.expect(ClientZoneUpdateEvent.class);
        assertEquals(ZoneUpdateAction.DeleteRoom, hidden.getAction());
        assertEquals(arena.getRoomId(), hidden.getRoomId());

        ClientRemoveRoomOperatorRequestMessage revoke = new ClientRemoveRoomOperatorRequestMessage();
        revoke.setZoneId(arena.getZoneId());
        revoke.setRoomId(arena.getRoomId());
        revoke.setUserId(erinId);
        dave.send(revoke);
        // Once the grant is revoked, erin's rename back to "Arena" is refused again.
        ClientRoomUserUpdateEvent revoked = erin.expect(ClientRoomUserUpdateEvent.class);
        assertEquals(RoomUserUpdateAction.OperatorRevoked, revoked.getAction());
        assertEquals(erinId, revoked.getUserId());
        rename.setRoomName("Arena");
        erin.send(rename);
        erin.expectError(ErrorType.AccessDenied);

        // A name another room of the zone holds stays with that room.
        rename.setRoomName("Side");
        dave.send(rename);
        find.setRoomName("Side");
        dave.send(find);
        // The lookup by "Side" still gives frank's room, not Arena.
        assertEquals(sideId, dave.expect(ClientFindZoneAndRoomByNameResponseMessage.class).getRoomAndZoneList().get(0)[1]);
    }

    @Test
    public void invalidFilterSettingsCreateNoRoomNorZone() throws Exception {
        TestClient gina = TestClient.loggedIn(server.textPort, "gina");
        ClientCreateRoomRequestMessage create = Rooms.request("Filtered", "Chat");
        create.setUsingLanguageFilter(true);
        create.setLanguageFilterSpecified(true);
        create.setLanguageFilterName("Clean");
        // A negative count of failures before a kick makes the language filter settings invalid.
        create.setLanguageFilterFailuresBeforeKick(-1);
        gina.send(create);
        gina.expectError(ErrorType.InvalidLanguageFilterSettings);
        // A fresh request, so the language filter settings from the last one are not carried over.
        create = Rooms.request("Filtered", "Chat");
        create.setUsingFloodingFilter(true);
        create.setFloodingFilterSpecified(true);
        create.setFloodingFilterName("Strict");
        create.setFloodingFilterKicksBeforeBan(-1);
        gina.send(create);
        gina.expectError(ErrorType.InvalidFloodingFilterSettings);
        ClientFindZoneAndRoomByNameRequestMessage find = new ClientFindZoneAndRoomByNameRequestMessage();
        find.setZoneName("Filtered");
        find.setRoomName("Chat");
        gina.send(find);
        // Neither refused create left anything behind: there is not even a zone entry for
        // "Filtered", let alone a room.
        assertTrue(gina.expect(ClientFindZoneAndRoomByNameResponseMessage.class).getRoomAndZoneList().isEmpty());

        // The same request with a count of 2 succeeds, so only the negative count was refused and
        // "Strict" is a usable filter.
        create.setFloodingFilterKicksBeforeBan(2);
        gina.send(create);
        assertEquals("Chat", gina.expect(ClientJoinRoomEvent.class).getRoomName());
    }

    /**
     * Targets the room with no update flag set; callers set the flags for the fields they change.
     */
    private static ClientUpdateRoomDetailsRequestMessage details(ClientJoinRoomEvent room) {
        ClientUpdateRoomDetailsRequestMessage details = new ClientUpdateRoomDetailsRequestMessage();
        details.setZoneId(room.getZoneId());
        details.setRoomId(room.getRoomId());
        return details;
    }

    /**
     * User names as a set, for comparisons that don't depend on order.
     */
    private static Set<String> names(List<UserListEntry> users) {
        Set<String> names = new HashSet<String>();
        for (UserListEntry user : users) {
            names.add(user.getUserName());
        }
        return names;
    }
}
