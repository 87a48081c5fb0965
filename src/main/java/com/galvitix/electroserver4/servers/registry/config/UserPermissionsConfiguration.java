/*
 * Turns stored user permission sets into PermissionSetConfig objects, one per set, each holding a
 * flag for every listed user activity, and remembers which set is marked as default. The list can
 * also be built up by hand through the no-argument constructor and addPermissionSet.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.servers.domain.UserPermissionSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserPermissionsConfiguration {

    private List<PermissionSetConfig> sets;
    /**
     * Name of the set flagged as default, or null when no set is flagged; if several sets carry
     * the flag, the last one iterated wins because each one overwrites this value.
     */
    private String defaultPermissionSetId;

    public UserPermissionsConfiguration(Collection<UserPermissionSet> permissionSets) {
        sets = new ArrayList<PermissionSetConfig>(permissionSets.size());
        for (UserPermissionSet permissionSet : permissionSets) {
            if (permissionSet.isDefaultPermissionSet()) {
                setDefaultPermissionSetId(permissionSet.getPermissionSetName());
            }
            PermissionSetConfig setConfig = new PermissionSetConfig();
            // A set's id is its permission set name, the same value used for the default id, so
            // the two can be matched by name.
            setConfig.setId(permissionSet.getPermissionSetName());
            // Each set gets the same 23 activity entries in the same order, one per boolean of the
            // stored set; an activity not listed here receives no entry in the set.
            setConfig.addEntry(UserActivity.CanAddOperators, permissionSet.isAddOperators());
            setConfig.addEntry(UserActivity.CanAddOperatorsWithoutOperatorStatus, permissionSet.isAddOperatorsWithoutOperatorStatus());
            setConfig.addEntry(UserActivity.CanBanUser, permissionSet.isBanUser());
            setConfig.addEntry(UserActivity.CanBanUsersWithoutOperatorStatus, permissionSet.isBanUsersWithoutOperatorStatus());
            setConfig.addEntry(UserActivity.CanChangeRoomDetails, permissionSet.isChangeRoomDetails());
            setConfig.addEntry(UserActivity.CanCreateRooms, permissionSet.isCreateRooms());
            setConfig.addEntry(UserActivity.CanCreateRoomVariables, permissionSet.isCreateRoomVariables());
            setConfig.addEntry(UserActivity.CanCreateUserVariables, permissionSet.isCreateUserVariables());
            setConfig.addEntry(UserActivity.CanDeleteRoomVariables, permissionSet.isDeleteRoomVariables());
            setConfig.addEntry(UserActivity.CanDeleteUserVariables, permissionSet.isDeleteUserVariables());
            setConfig.addEntry(UserActivity.CanInvokeRoomPlugins, permissionSet.isInvokeRoomPlugins());
            setConfig.addEntry(UserActivity.CanInvokeServerPlugins, permissionSet.isInvokeServerPlugins());
            setConfig.addEntry(UserActivity.CanJoinRooms, permissionSet.isJoinRooms());
            setConfig.addEntry(UserActivity.CanKickUser, permissionSet.isKickUser());
            setConfig.addEntry(UserActivity.CanKickUsersWithoutOperatorStatus, permissionSet.isKickUsersWithoutOperatorStatus());
            setConfig.addEntry(UserActivity.CanLeaveRooms, permissionSet.isLeaveRooms());
            setConfig.addEntry(UserActivity.CanRemoveOperators, permissionSet.isRemoveOperators());
            setConfig.addEntry(UserActivity.CanSendPrivateMessage, permissionSet.isSendPrivateMessage());
            setConfig.addEntry(UserActivity.CanSendPublicMessage, permissionSet.isSendPublicMessage());
            setConfig.addEntry(UserActivity.CanServerBanUsers, permissionSet.isServerBanUsers());
            setConfig.addEntry(UserActivity.CanServerKickUsers, permissionSet.isServerKickUsers());
            setConfig.addEntry(UserActivity.CanUpdateRoomVariables, permissionSet.isUpdateRoomVariables());
            setConfig.addEntry(UserActivity.CanUpdateUserVariables, permissionSet.isUpdateUserVariables());


            // Added through addPermissionSet, so stored sets keep the collection's iteration order
            // in the list.
            addPermissionSet(setConfig);
        }
    }

    /**
     * Starts with no sets and a null default id; callers fill it through addPermissionSet and
     * setDefaultPermissionSetId.
     */
    public UserPermissionsConfiguration() {
        sets = new ArrayList<PermissionSetConfig>();
    }

    public void addPermissionSet(PermissionSetConfig config) {
        getSets().add(config);
    }

    public String getDefaultPermissionSetId() {
        return defaultPermissionSetId;
    }

    public void setDefaultPermissionSetId(String defaultPermissionSetId) {
        this.defaultPermissionSetId = defaultPermissionSetId;
    }

    /**
     * Returns the list field itself, so changes made through it, including those made by
     * addPermissionSet, are seen by every holder of this object.
     */
    public List<PermissionSetConfig> getSets() {
        return sets;
    }
}
