/*
 * Loads plugin rows and maps each to a Plugin with its type, extension, name, handle and decoded
 * variables. Server-level plugins are selected by type; room plugins are selected by room id.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.enumerations.PluginConfigurationType;
import com.galvitix.electroserver4.servers.db.PluginDao;
import com.galvitix.electroserver4.servers.domain.Plugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads PLUGIN rows: server level ones by type here, room ones for DerbyPersistentRoomDao.
 */
public class DerbyPluginDao extends DerbyDao<Plugin> implements PluginDao {

    public DerbyPluginDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<Plugin> loadPluginsByType(PluginConfigurationType type) {
        // ROOM_ID IS NULL leaves out room plugins. The type is matched by its enum name, and
        // results come in id order.
        return query("SELECT * FROM PLUGIN WHERE PLUGIN_TYPE = ? AND ROOM_ID IS NULL ORDER BY PLUGIN_ID", type.name());
    }

    /**
     * Package-private, so DerbyPersistentRoomDao can call it while it reads each room.
     */
    Collection<Plugin> loadPluginsByRoom(int roomId) {
        return query("SELECT * FROM PLUGIN WHERE ROOM_ID = ? ORDER BY PLUGIN_ID", roomId);
    }

    public Plugin read(ResultSet row) throws SQLException {
        Plugin plugin = new Plugin();
        // The stored type must be the exact name of a PluginConfigurationType constant, or valueOf
        // throws.
        plugin.setPluginType(PluginConfigurationType.valueOf(row.getString("PLUGIN_TYPE")));
        plugin.setExtensionName(row.getString("EXTENSION_NAME"));
        plugin.setPluginName(row.getString("PLUGIN_NAME"));
        plugin.setPluginHandle(row.getString("PLUGIN_HANDLE"));
        plugin.setVariables(readVariables(row.getString("VARIABLES")));
        return plugin;
    }
}
