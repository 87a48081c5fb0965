/*
 * Tests RoomManager's operator rules directly, with no network. setUp builds a Gateways proxy that
 * records the error type of each generic error response sent to a user. It also builds a
 * permission set that grants CanAddOperators to every user by default. Alice creates the room and
 * becomes its operator, and bob and carol join it through joinRoom. The test then checks two
 * rules: bob's permission alone does not let him add an operator, and when alice leaves, exactly
 * one of the two others becomes operator.
 */
package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientJoinRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.PermissionSetConfig;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.UserPermissionsConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A room's operators, driven through RoomManager the way the registry transactions drive it.
 * The gateways only record the errors sent to users.
 */
public class RoomRulesTest {

    /**
     * Keyed by the user the error went to. A later error for the same user replaces the earlier
     * one, so the assertions see only the latest.
     */
    private final Map<ConnectedUser, ErrorType> lastError = new HashMap<ConnectedUser, ErrorType>();
    private Gateways gateways;
    private RoomManager roomManager;
    private ConnectedUser alice;
    private ConnectedUser bob;
    private ConnectedUser carol;

    @Before
    public void setUp() throws Exception {
        // The handler returns null for every call. That works for void and object results, but a
        // Gateways method with a primitive return type would throw NullPointerException when
        // called through this proxy.
        gateways = (Gateways) Proxy.newProxyInstance(Gateways.class.getClassLoader(), new Class<?>[]{Gateways.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Only generic error responses are recorded, and any other message sent to a user
                // is dropped. The handler relies on the message being the first argument and the
                // recipient the second.
                if (method.getName().equals("sendMessageToUser") && args[0] instanceof ClientGenericErrorResponseMessage) {
                    lastError.put((ConnectedUser) args[1], ((ClientGenericErrorResponseMessage) args[0]).getErrorType());
                }
                return null;
            }
        });
        // Because every user holds CanAddOperators through this set, the refusal asserted below
        // must come from bob lacking operator status, not from a missing permission.
        PermissionSetConfig permissions = new PermissionSetConfig();
        permissions.setId("Default");
        permissions.addEntry(UserActivity.CanAddOperators, true);
        UserPermissionsConfiguration permissionsConfig = new UserPermissionsConfiguration();
        permissionsConfig.addPermissionSet(permissions);
        // The default id names the set added just above, so it must match the id given to that
        // set.
        permissionsConfig.setDefaultPermissionSetId("Default");
        RegistryConfiguration configuration = new RegistryConfiguration();
        configuration.setUserPermissionsConfig(permissionsConfig);
        // Only the gateways proxy and the security manager built from this configuration carry
        // test behaviour. The other collaborators are null or freshly constructed.
        roomManager = new RoomManager(gateways, new UserSecurityManager(configuration), null, new GameManager(),
                null, null, null, new RoomEventFactory());
        alice = user("alice", 1);
        bob = user("bob", 2);
        carol = user("carol", 3);
    }

    private ConnectedUser user(String name, long id) {
        // Each user gets a single registry client, which carries the same id as the user.
        ConnectedUser user = new ConnectedUser(new User(name, id), gateways);
        user.addClient(new RegistryClient(1, id, user, Protocol.Binary));
        return user;
    }

    /**
     * Alice creates the room and so joins it first, as operator.
     */
    private Room createRoom() {
        ClientCreateRoomRequestMessage request = new ClientCreateRoomRequestMessage();
        request.setZoneName("Lobby");
        request.setRoomName("Chat");
        roomManager.createRoom(alice, 1, request, -1);
        // The room is found again by zone name and room name. get(0) takes the first match, and a
        // fresh manager holds only this one room under these names.
        Zone zone = roomManager.getZone(roomManager.getZonesByName("Lobby").get(0));
        return zone.getRoom(zone.getRoomIdsByName("Chat").get(0));
    }

    private void join(ConnectedUser user, Room room) {
        ClientJoinRoomRequestMessage request = new ClientJoinRoomRequestMessage();
        request.setZoneId(room.getZoneId());
        request.setRoomId(room.getRoomId());
        roomManager.joinRoom(user, 2, request);
    }

    @Test
    public void operatorStatusIsNeededToAddOperatorsAndIsHandedOver() {
        Room room = createRoom();
        join(bob, room);
        join(carol, room);
        assertTrue(room.isRoomOperator(alice));

        // CanAddOperators alone needs operator status.
        roomManager.addOperator(bob, bob, 3, room.getZoneId(), room.getRoomId());
        assertEquals(ErrorType.AccessDenied, lastError.get(bob));
        assertFalse(room.isRoomOperator(bob));

        // The last operator leaves, and one of the remaining members takes over.
        roomManager.leaveRoom(alice, 4, room.getZoneId(), room.getRoomId());
        assertFalse(alice.getJoinedRooms().contains(room));
        // The exclusive or passes only when exactly one of bob and carol became operator, without
        // fixing which one.
        assertTrue(room.isRoomOperator(bob) ^ room.isRoomOperator(carol));
    }
}
