package com.galvitix.electroserver4.entities.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.User;
import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;
import com.galvitix.electroserver4.extensions.api.PluginApiResponse.Status;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.extensions.api.value.UserConfig;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.EntityFilterConfiguration;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.WordListConfiguration;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * A room's language filter as RoomManager applies it: failures lead to kicks, kicks to a ban.
 */
public class RoomManagerLanguageFilterTest {

    @Test
    public void failuresKickTheUserAndKicksBanHim() throws Exception {
        RegistryConfiguration config = new RegistryConfiguration();
        WordListConfiguration wordLists = new WordListConfiguration();
        wordLists.addWordList("1", Arrays.asList("drat"));
        config.setWordLists(wordLists);
        LanguageFilter filter = new LanguageFilter();
        filter.setLanguageFilterId(7);
        filter.setWordListId(1);
        filter.setFilterType(LanguageFilterTypes.Exclusive);
        config.setLanguageFilterConfigs(Arrays.asList(new LanguageFilterConfiguration(filter)));
        config.setEntityFilterConfigs(Collections.<EntityFilterConfiguration>emptyList());
        LanguageFilterManager languageFilterManager = new LanguageFilterManager(config);
        languageFilterManager.start();

        Gateways gateways = stub(Gateways.class, null);
        final ConnectedUser user = new ConnectedUser(new User("joe", 1), gateways);
        People people = stub(People.class, user);
        RoomManager roomManager = new RoomManager(gateways, null, people, new GameManager(),
                languageFilterManager, new FloodingFilterManager(config), null, new RoomEventFactory());

        RoomConfiguration roomConfig = new RoomConfiguration();
        roomConfig.setName("lobby");
        roomConfig.setPersistent(true);
        roomConfig.setUsingLanguageFilter(true);
        roomConfig.setLanguageFilterSpecified(true);
        roomConfig.setLanguageFilterName("7");
        roomConfig.setLanguageFilterFailuresBeforeKick(2);
        roomConfig.setLanguageFilterKicksBeforeBan(1);
        roomConfig.setLanguageFilterBanDuration(60);
        Room room = roomManager.publishRoom("zone", roomConfig, -1);
        // Rooms with equal filter settings share one wrapper.
        assertSame(room.getRoomLanguageFilter(), languageFilterManager.getFilterWrapper("7", false, 2, 1, 60, false));
        UserConfig joe = new UserConfig();
        joe.setUserName("joe");
        int zoneId = room.getZoneId();
        int roomId = room.getRoomId();

        assertEquals(Status.Success, roomManager.addUsersToRoom(zoneId, roomId, "", Arrays.asList(joe)).getStatus());
        roomManager.sendMessageToRoom(user, 1, zoneId, roomId, "hello", null);
        roomManager.sendMessageToRoom(user, 2, zoneId, roomId, "drat", null);
        assertTrue(room.isRoomMember(user));
        roomManager.sendMessageToRoom(user, 3, zoneId, roomId, "Drat!", null);
        assertFalse(room.isRoomMember(user));
        assertFalse(room.getUserAuditInfo(user).isInBannedStatus());

        assertEquals(Status.Success, roomManager.addUsersToRoom(zoneId, roomId, "", Arrays.asList(joe)).getStatus());
        roomManager.sendMessageToRoom(user, 4, zoneId, roomId, "drat", null);
        assertFalse(room.isRoomMember(user));
        assertTrue(room.getUserAuditInfo(user).isInBannedStatus());
        assertEquals(Status.Failure, roomManager.addUsersToRoom(zoneId, roomId, "", Arrays.asList(joe)).getStatus());
    }

    /**
     * An implementation whose every method returns the given value or null.
     */
    private static <T> T stub(Class<T> type, final Object result) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getReturnType().isInstance(result) ? result : null;
            }
        }));
    }
}
