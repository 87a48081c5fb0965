/*
 * Loads persistent rooms zone by zone: first the distinct zone names, then each zone's rooms in
 * room id order. Each row becomes a PersistentRoom with its settings, its language and flooding
 * filter overrides, its stored variables and its plugins. Reading a room runs one more query,
 * through a DerbyPluginDao, for the plugins tied to that room's id. Loading a zone with three
 * rooms therefore takes four queries.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObjectEntry;
import com.galvitix.electroserver4.extensions.api.value.ExtensionComponentConfiguration;
import com.galvitix.electroserver4.servers.db.PersistentRoomDao;
import com.galvitix.electroserver4.servers.domain.PersistentRoom;
import com.galvitix.electroserver4.servers.domain.Plugin;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads PERSISTENT_ROOM rows, each with its plugins.
 */
public class DerbyPersistentRoomDao extends DerbyDao<PersistentRoom> implements PersistentRoomDao {

    public DerbyPersistentRoomDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<String> loadUniqueZoneNames() {
        // DISTINCT gives each zone once, however many rooms it holds. The inline reader returns
        // plain strings instead of rooms.
        return query("SELECT DISTINCT ZONE_NAME FROM PERSISTENT_ROOM ORDER BY ZONE_NAME", new DerbyEngine.RowReader<String>() {
            public String read(ResultSet row) throws SQLException {
                return row.getString("ZONE_NAME");
            }
        });
    }

    public Collection<PersistentRoom> loadPersistentRoomsByZone(String zoneName) {
        return query("SELECT * FROM PERSISTENT_ROOM WHERE ZONE_NAME = ? ORDER BY ROOM_ID", zoneName);
    }

    /**
     * Maps one PERSISTENT_ROOM row. The filter columns are copied as stored, whatever the using
     * and specified flags hold.
     */
    public PersistentRoom read(ResultSet row) throws SQLException {
        PersistentRoom room = new PersistentRoom();
        room.setZoneName(row.getString("ZONE_NAME"));
        room.setName(row.getString("ROOM_NAME"));
        room.setDescription(row.getString("DESCRIPTION"));
        room.setPassword(row.getString("PASSWORD"));
        room.setCapacity(row.getInt("CAPACITY"));
        room.setHidden(row.getBoolean("HIDDEN"));
        room.setNonOperatorUpdateAllowed(row.getBoolean("NON_OPERATOR_UPDATE_ALLOWED"));
        room.setNonOperatorVariableUpdateAllowed(row.getBoolean("NON_OPERATOR_VARIABLE_UPDATE_ALLOWED"));
        room.setUsingLanguageFilter(row.getBoolean("USING_LANGUAGE_FILTER"));
        room.setLanguageFilterSpecified(row.getBoolean("LANGUAGE_FILTER_SPECIFIED"));
        room.setLanguageFilterName(row.getString("LANGUAGE_FILTER_NAME"));
        room.setLanguageFilterDeliverMessageOnFailure(row.getBoolean("LANGUAGE_FILTER_DELIVER_ON_FAILURE"));
        room.setLanguageFilterFailuresBeforeKick(row.getInt("LANGUAGE_FILTER_FAILURES_BEFORE_KICK"));
        room.setLanguageFilterKicksBeforeBan(row.getInt("LANGUAGE_FILTER_KICKS_BEFORE_BAN"));
        room.setLanguageFilterBanDuration(row.getInt("LANGUAGE_FILTER_BAN_DURATION"));
        room.setLanguageFilterResetAfterKick(row.getBoolean("LANGUAGE_FILTER_RESET_AFTER_KICK"));
        room.setUsingFloodingFilter(row.getBoolean("USING_FLOODING_FILTER"));
        room.setFloodingFilterSpecified(row.getBoolean("FLOODING_FILTER_SPECIFIED"));
        room.setFloodingFilterName(row.getString("FLOODING_FILTER_NAME"));
        room.setFloodingFilterFailuresBeforeKick(row.getInt("FLOODING_FILTER_FAILURES_BEFORE_KICK"));
        room.setFloodingFilterKicksBeforeBan(row.getInt("FLOODING_FILTER_KICKS_BEFORE_BAN"));
        room.setFloodingFilterBanDuration(row.getInt("FLOODING_FILTER_BAN_DURATION"));
        room.setFloodingFilterResetAfterKick(row.getBoolean("FLOODING_FILTER_RESET_AFTER_KICK"));
        // Every room read here is marked persistent, whatever the row holds.
        room.setPersistent(true);
        // Stored variables become unlocked persistent room variables.
        for (EsObjectEntry variable : readVariables(row.getString("VARIABLES"))) {
            // readVariables turns the VARIABLES text into entries that each carry a name and a
            // value. The other three arguments are the same for every variable.
            room.addVariable(new RoomVariable(variable.getName(), variable.getEsObject(), true, false, null));
        }
        // A new DerbyPluginDao on the same engine is made for each room and runs its own query by
        // ROOM_ID. The room id itself is not set on the room. Each plugin is wrapped in an
        // ExtensionComponentConfiguration before it is added.
        for (Plugin plugin : new DerbyPluginDao(engine).loadPluginsByRoom(row.getInt("ROOM_ID"))) {
            room.addPlugin(new ExtensionComponentConfiguration(plugin));
        }
        return room;
    }
}
