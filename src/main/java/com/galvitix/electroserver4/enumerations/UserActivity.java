package com.galvitix.electroserver4.enumerations;

/**
 * The activities a permission set allows or denies. The names are also the element names of a
 * permission set in XML.
 */
public enum UserActivity {

    CanAddOperators,
    CanAddOperatorsWithoutOperatorStatus,
    CanBanUser,
    CanBanUsersWithoutOperatorStatus,
    CanChangeRoomDetails,
    CanCreateRoomVariables,
    CanCreateRooms,
    CanCreateUserVariables,
    CanDeleteRoomVariables,
    CanDeleteUserVariables,
    CanInvokeRoomPlugins,
    CanInvokeServerPlugins,
    CanJoinRooms,
    CanKickUser,
    CanKickUsersWithoutOperatorStatus,
    CanLeaveRooms,
    CanRemoveOperators,
    CanRemoveOperatorsWithoutOperatorStatus,
    CanSendPrivateMessage,
    CanSendPublicMessage,
    CanServerBanUsers,
    CanServerKickUsers,
    CanUpdateRoomVariables,
    CanUpdateUserVariables
}
