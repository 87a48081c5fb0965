/*
 * Loads every user permission set, sorted by name. Each set becomes a name, a default flag and one
 * boolean per permission. The permissions cover operators, room bans and kicks, server-wide bans
 * and kicks, room changes and room creation, room and user variables, plugins, joining and leaving
 * rooms, and messaging.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.UserPermissionSetDao;
import com.galvitix.electroserver4.servers.domain.UserPermissionSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the USER_PERMISSION_SET rows.
 */
public class DerbyUserPermissionSetDao extends DerbyDao<UserPermissionSet> implements UserPermissionSetDao {

    public DerbyUserPermissionSetDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<UserPermissionSet> loadUserPermissionSets() {
        return query("SELECT * FROM USER_PERMISSION_SET ORDER BY NAME");
    }

    /**
     * Each getBoolean call returns false for a NULL column, so an unset permission reads as false.
     */
    public UserPermissionSet read(ResultSet row) throws SQLException {
        UserPermissionSet set = new UserPermissionSet();
        set.setPermissionSetName(row.getString("NAME"));
        // The flag is copied as stored; nothing here checks how many sets carry it.
        set.setDefaultPermissionSet(row.getBoolean("IS_DEFAULT"));
        set.setAddOperators(row.getBoolean("ADD_OPERATORS"));
        // Several actions come in pairs: a base flag, and a separate WithoutOperatorStatus flag
        // for the same action. The two are read independently.
        set.setAddOperatorsWithoutOperatorStatus(row.getBoolean("ADD_OPERATORS_WITHOUT_OPERATOR_STATUS"));
        set.setBanUser(row.getBoolean("BAN_USER"));
        set.setBanUsersWithoutOperatorStatus(row.getBoolean("BAN_USERS_WITHOUT_OPERATOR_STATUS"));
        set.setChangeRoomDetails(row.getBoolean("CHANGE_ROOM_DETAILS"));
        set.setCreateRooms(row.getBoolean("CREATE_ROOMS"));
        set.setCreateRoomVariables(row.getBoolean("CREATE_ROOM_VARIABLES"));
        set.setCreateUserVariables(row.getBoolean("CREATE_USER_VARIABLES"));
        set.setDeleteRoomVariables(row.getBoolean("DELETE_ROOM_VARIABLES"));
        set.setDeleteUserVariables(row.getBoolean("DELETE_USER_VARIABLES"));
        set.setInvokeRoomPlugins(row.getBoolean("INVOKE_ROOM_PLUGINS"));
        set.setInvokeServerPlugins(row.getBoolean("INVOKE_SERVER_PLUGINS"));
        set.setJoinRooms(row.getBoolean("JOIN_ROOMS"));
        set.setKickUser(row.getBoolean("KICK_USER"));
        set.setKickUsersWithoutOperatorStatus(row.getBoolean("KICK_USERS_WITHOUT_OPERATOR_STATUS"));
        set.setLeaveRooms(row.getBoolean("LEAVE_ROOMS"));
        set.setRemoveOperators(row.getBoolean("REMOVE_OPERATORS"));
        set.setSendPrivateMessage(row.getBoolean("SEND_PRIVATE_MESSAGE"));
        set.setSendPublicMessage(row.getBoolean("SEND_PUBLIC_MESSAGE"));
        set.setServerBanUsers(row.getBoolean("SERVER_BAN_USERS"));
        set.setServerKickUsers(row.getBoolean("SERVER_KICK_USERS"));
        set.setUpdateRoomVariables(row.getBoolean("UPDATE_ROOM_VARIABLES"));
        set.setUpdateUserVariables(row.getBoolean("UPDATE_USER_VARIABLES"));
        return set;
    }
}
