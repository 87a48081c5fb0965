/*
 * Checks the Derby settings store that TemporaryDatabase creates in a temporary folder and starts
 * before each test. The first test starts the engine a second time on the same files and inspects
 * the default rows through the DAOs, comparing the gateway rows with
 * config/GatewayConfiguration.xml. The second inserts a persistent room and two plugins with plain
 * SQL and reads them back through the DAOs, checking that plugins and variables come back with
 * their room.
 */
package com.galvitix.electroserver4.servers.db.derby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvitix.electroserver4.TestServer;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.extensions.api.value.RoomConfiguration;
import com.galvitix.electroserver4.factories.ConfigurationFactory;
import com.galvitix.electroserver4.servers.config.XmlHelper;
import com.galvitix.electroserver4.servers.domain.Gateway;
import com.galvitix.electroserver4.servers.domain.GatewayListener;
import com.galvitix.electroserver4.servers.domain.Plugin;
import com.galvitix.electroserver4.servers.domain.RegistrySettings;
import com.galvitix.electroserver4.servers.gateway.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.PermissionSetConfig;
import com.galvitix.electroserver4.servers.registry.config.UserPermissionsConfiguration;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;

public class DerbyEngineTest {

    @Rule
    public final TemporaryDatabase database = new TemporaryDatabase();
    /**
     * Reading database.engine at construction works because the rule field is declared, and so
     * set, first.
     */
    private final DerbyEngine engine = database.engine;

    @Test
    public void firstStartCreatesTheDefaultRowsAndALaterStartKeepsThem() throws Exception {
        // The rule has already started the engine; stop, init and start again make a second start
        // over existing tables, which must keep the default rows without adding copies.
        engine.stop();
        engine.init();
        engine.start();

        RegistrySettings settings = engine.getRegistrySettingsDao().load();
        assertEquals("127.0.0.1", settings.getListenerIp());
        assertEquals(settings.getLicenseId(), engine.getLicenseDao().loadDefaultLicense().getLicenseId());
        // No license exists with the id right after the default one.
        assertNull(engine.getLicenseDao().load(settings.getLicenseId() + 1));
        assertTrue(engine.getThreadPoolSettingsDao().load().getWorkerCorePoolSize() <= engine.getThreadPoolSettingsDao().load().getWorkerMaximumPoolSize());
        assertFalse(engine.getCommunicationSettingsDao().load().getPolicyConfiguration().isEnabled());
        assertFalse(engine.getLanguageFilterDao().loadLanguageFilterDefaults().isPublicMessagesEnabled());
        assertFalse(engine.getFloodingFilterDao().loadDefaultFloodingFilterSettings().isEnabled());

        UserPermissionsConfiguration permissions = new UserPermissionsConfiguration(engine.getUserPermissionSetDao().loadUserPermissionSets());
        // The first permission set is the default one, allowed to join rooms but not to kick users
        // from the server.
        PermissionSetConfig set = permissions.getSets().get(0);
        assertEquals(set.getId(), permissions.getDefaultPermissionSetId());
        assertTrue(set.getEntries().get(UserActivity.CanJoinRooms));
        assertFalse(set.getEntries().get(UserActivity.CanServerKickUsers));

        // The one gateway is the one config/GatewayConfiguration.xml describes.
        RegistryConfiguration registry = ConfigurationFactory.createGatewayConfiguration(
                XmlHelper.parseFile(new File(TestServer.BASEDIR, "config/GatewayConfiguration.xml").getPath(), "/GatewayConfiguration.xsd", true)).getRegistryConfiguration();
        // Exactly one gateway row, whose name and pass phrase match the XML file and whose
        // registry port equals the listener port in the registry settings.
        Collection<Gateway> gateways = engine.getGatewayDao().loadGateways();
        assertEquals(1, gateways.size());
        Gateway gateway = gateways.iterator().next();
        assertEquals(registry.getName(), gateway.getGatewayName());
        assertEquals(registry.getPassPhrase(), gateway.getPassPhrase());
        assertEquals(settings.getListenerPort(), registry.getPort());
        Set<Protocol> protocols = EnumSet.noneOf(Protocol.class);
        for (GatewayListener listener : engine.getGatewayListenerDao().loadByGatewayId(gateway.getGatewayId())) {
            assertEquals("127.0.0.1", listener.getHostName());
            protocols.add(Protocol.forName(listener.getProtocolName()));
        }
        assertEquals(EnumSet.of(Protocol.PositionalText, Protocol.Binary, Protocol.HTTP), protocols);
    }

    @Test
    public void persistentRoomsComeWithTheirPluginsAndVariables() throws Exception {
        EsObject colour = new EsObject("colour", "red");
        try (Connection connection = engine.getConnection()) {
            // The INSERTs give values by column position, so they follow the table's column order
            // and break if the PERSISTENT_ROOM or PLUGIN columns change. Room 7 has zone Lobby and
            // name Hall, and its last column holds the room variables as XML.
            PreparedStatement room = connection.prepareStatement("INSERT INTO PERSISTENT_ROOM VALUES (7, 'Lobby', 'Hall', 'Entry hall', '', 20, FALSE, FALSE, FALSE, "
                    + "TRUE, TRUE, '3', FALSE, 2, 2, 60, FALSE, FALSE, FALSE, NULL, 0, 0, 0, FALSE, ?)");
            room.setString(1, XmlHelper.generateXmlFromEsObject(new EsObject("theme", colour)));
            room.executeUpdate();
            // Plugin 1 belongs to room 7 with variables lines=20; plugin 2 has no room, type
            // ServerLevelPlugin and NULL variables.
            PreparedStatement plugin = connection.prepareStatement("INSERT INTO PLUGIN VALUES (1, 7, 'GenericPlugin', 'Chat', 'HallChat', 'ChatPlugin', ?)");
            plugin.setString(1, XmlHelper.generateXmlFromEsObject(new EsObject("lines", 20)));
            plugin.executeUpdate();
            connection.createStatement().executeUpdate("INSERT INTO PLUGIN VALUES (2, NULL, 'ServerLevelPlugin', 'Chat', 'ServerChat', 'ChatPlugin', NULL)");
        }

        // The only zone name is Lobby.
        assertEquals(1, engine.getPersistentRoomDao().loadUniqueZoneNames().size());
        RoomConfiguration room = new RoomConfiguration(engine.getPersistentRoomDao().loadPersistentRoomsByZone("Lobby").iterator().next());
        assertEquals("Hall", room.getName());
        assertTrue(room.isPersistent());
        assertEquals("3", room.getLanguageFilterName());
        ExtensionComponentConfiguration roomPlugin = room.getPlugins().iterator().next();
        assertEquals("HallChat", roomPlugin.getName());
        assertEquals(20, roomPlugin.getVariables().getInteger("lines"));
        // Each top-level entry of the stored XML becomes a room variable: theme, whose value is
        // the EsObject colour=red.
        RoomVariable variable = room.getVariables().iterator().next();
        assertEquals("theme", variable.getName());
        assertEquals("red", variable.getValue().getString("colour"));

        Collection<Plugin> serverPlugins = engine.getPluginDao().loadPluginsByType(PluginConfigurationType.ServerLevelPlugin);
        assertEquals("ServerChat", serverPlugins.iterator().next().getPluginName());
        // NULL variables load as an empty EsObject.
        assertEquals(0, serverPlugins.iterator().next().getVariables().getSize());
        // Plugin 1 is typed GenericPlugin but tied to a room, and the by-type query must leave it
        // out.
        assertTrue(engine.getPluginDao().loadPluginsByType(PluginConfigurationType.GenericPlugin).isEmpty());
    }
}
