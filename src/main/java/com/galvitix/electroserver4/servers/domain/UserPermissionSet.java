/*
 * Mutable bean for a named permission set. It has one flag marking the set as the default and
 * twenty-three boolean permissions, each behind an is/set pair. Every permission starts false, so
 * a new instance allows nothing until its flags are set. The flags are independent of each other.
 * Nothing here links a WithoutOperatorStatus flag to its base flag, or stops more than one set
 * from being marked default.
 */
package com.galvitix.electroserver4.servers.domain;

/**
 * A named set of allowed user activities; one set is the default for new users.
 */
public class UserPermissionSet {

    /**
     * Null until set; this class does not check that names are unique.
     */
    private String permissionSetName;
    /**
     * Each instance holds its own flag, so several sets can claim to be the default, or none can.
     * Whoever loads the sets has to resolve that.
     */
    private boolean defaultPermissionSet;
    /**
     * This and every following permission start false.
     */
    private boolean addOperators;
    /**
     * Stored apart from addOperators, so either flag can be true without the other.
     */
    private boolean addOperatorsWithoutOperatorStatus;
    private boolean banUser;
    /**
     * Stored apart from banUser; this class does not combine the two flags.
     */
    private boolean banUsersWithoutOperatorStatus;
    /**
     * Starts false until set.
     */
    private boolean changeRoomDetails;
    private boolean createRooms;
    private boolean createRoomVariables;
    private boolean createUserVariables;
    private boolean deleteRoomVariables;
    private boolean deleteUserVariables;
    private boolean invokeRoomPlugins;
    private boolean invokeServerPlugins;
    private boolean joinRooms;
    private boolean kickUser;
    /**
     * Stored apart from kickUser; this class does not combine the two flags.
     */
    private boolean kickUsersWithoutOperatorStatus;
    private boolean leaveRooms;
    private boolean removeOperators;
    private boolean sendPrivateMessage;
    private boolean sendPublicMessage;
    /**
     * Separate from banUser; setting one does not change the other.
     */
    private boolean serverBanUsers;
    /**
     * Separate from kickUser; setting one does not change the other.
     */
    private boolean serverKickUsers;
    /**
     * Independent of createRoomVariables and deleteRoomVariables.
     */
    private boolean updateRoomVariables;
    /**
     * Independent of createUserVariables and deleteUserVariables.
     */
    private boolean updateUserVariables;

    public String getPermissionSetName() {
        return permissionSetName;
    }

    public void setPermissionSetName(String permissionSetName) {
        this.permissionSetName = permissionSetName;
    }

    public boolean isDefaultPermissionSet() {
        return defaultPermissionSet;
    }

    /**
     * Changes only this instance. Setting true does not clear the flag on any other set.
     */
    public void setDefaultPermissionSet(boolean defaultPermissionSet) {
        this.defaultPermissionSet = defaultPermissionSet;
    }

    public boolean isAddOperators() {
        return addOperators;
    }

    public void setAddOperators(boolean addOperators) {
        this.addOperators = addOperators;
    }

    public boolean isAddOperatorsWithoutOperatorStatus() {
        return addOperatorsWithoutOperatorStatus;
    }

    /**
     * Writes only this flag and leaves addOperators unchanged.
     */
    public void setAddOperatorsWithoutOperatorStatus(boolean addOperatorsWithoutOperatorStatus) {
        this.addOperatorsWithoutOperatorStatus = addOperatorsWithoutOperatorStatus;
    }

    public boolean isBanUser() {
        return banUser;
    }

    public void setBanUser(boolean banUser) {
        this.banUser = banUser;
    }

    public boolean isBanUsersWithoutOperatorStatus() {
        return banUsersWithoutOperatorStatus;
    }

    /**
     * Writes only this flag and leaves banUser unchanged.
     */
    public void setBanUsersWithoutOperatorStatus(boolean banUsersWithoutOperatorStatus) {
        this.banUsersWithoutOperatorStatus = banUsersWithoutOperatorStatus;
    }

    public boolean isChangeRoomDetails() {
        return changeRoomDetails;
    }

    public void setChangeRoomDetails(boolean changeRoomDetails) {
        this.changeRoomDetails = changeRoomDetails;
    }

    public boolean isCreateRooms() {
        return createRooms;
    }

    public void setCreateRooms(boolean createRooms) {
        this.createRooms = createRooms;
    }

    public boolean isCreateRoomVariables() {
        return createRoomVariables;
    }

    public void setCreateRoomVariables(boolean createRoomVariables) {
        this.createRoomVariables = createRoomVariables;
    }

    public boolean isCreateUserVariables() {
        return createUserVariables;
    }

    public void setCreateUserVariables(boolean createUserVariables) {
        this.createUserVariables = createUserVariables;
    }

    public boolean isDeleteRoomVariables() {
        return deleteRoomVariables;
    }

    public void setDeleteRoomVariables(boolean deleteRoomVariables) {
        this.deleteRoomVariables = deleteRoomVariables;
    }

    public boolean isDeleteUserVariables() {
        return deleteUserVariables;
    }

    public void setDeleteUserVariables(boolean deleteUserVariables) {
        this.deleteUserVariables = deleteUserVariables;
    }

    public boolean isInvokeRoomPlugins() {
        return invokeRoomPlugins;
    }

    public void setInvokeRoomPlugins(boolean invokeRoomPlugins) {
        this.invokeRoomPlugins = invokeRoomPlugins;
    }

    public boolean isInvokeServerPlugins() {
        return invokeServerPlugins;
    }

    public void setInvokeServerPlugins(boolean invokeServerPlugins) {
        this.invokeServerPlugins = invokeServerPlugins;
    }

    public boolean isJoinRooms() {
        return joinRooms;
    }

    public void setJoinRooms(boolean joinRooms) {
        this.joinRooms = joinRooms;
    }

    public boolean isKickUser() {
        return kickUser;
    }

    public void setKickUser(boolean kickUser) {
        this.kickUser = kickUser;
    }

    public boolean isKickUsersWithoutOperatorStatus() {
        return kickUsersWithoutOperatorStatus;
    }

    /**
     * Writes only this flag and leaves kickUser unchanged.
     */
    public void setKickUsersWithoutOperatorStatus(boolean kickUsersWithoutOperatorStatus) {
        this.kickUsersWithoutOperatorStatus = kickUsersWithoutOperatorStatus;
    }

    public boolean isLeaveRooms() {
        return leaveRooms;
    }

    public void setLeaveRooms(boolean leaveRooms) {
        this.leaveRooms = leaveRooms;
    }

    public boolean isRemoveOperators() {
        return removeOperators;
    }

    public void setRemoveOperators(boolean removeOperators) {
        this.removeOperators = removeOperators;
    }

    public boolean isSendPrivateMessage() {
        return sendPrivateMessage;
    }

    public void setSendPrivateMessage(boolean sendPrivateMessage) {
        this.sendPrivateMessage = sendPrivateMessage;
    }

    public boolean isSendPublicMessage() {
        return sendPublicMessage;
    }

    public void setSendPublicMessage(boolean sendPublicMessage) {
        this.sendPublicMessage = sendPublicMessage;
    }

    public boolean isServerBanUsers() {
        return serverBanUsers;
    }

    public void setServerBanUsers(boolean serverBanUsers) {
        this.serverBanUsers = serverBanUsers;
    }

    public boolean isServerKickUsers() {
        return serverKickUsers;
    }

    public void setServerKickUsers(boolean serverKickUsers) {
        this.serverKickUsers = serverKickUsers;
    }

    public boolean isUpdateRoomVariables() {
        return updateRoomVariables;
    }

    public void setUpdateRoomVariables(boolean updateRoomVariables) {
        this.updateRoomVariables = updateRoomVariables;
    }

    public boolean isUpdateUserVariables() {
        return updateUserVariables;
    }

    public void setUpdateUserVariables(boolean updateUserVariables) {
        this.updateUserVariables = updateUserVariables;
    }
}
