package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.PermissionSet;
import com.galvitix.electroserver4.enumerations.UserActivity;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.config.PermissionSetConfig;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.UserPermissionsConfiguration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers whether a user may perform an activity, from the permission set named at login. A user
 * whose set id is unknown gets the default set; with no default set either, everything is
 * denied. The sets are built from the configuration when first asked for and again whenever the
 * configuration is reloaded, because the configuration is read after this manager is created.
 */
public class UserSecurityManager {

    /**
     * The request types that need an activity. Every other type is allowed here; operator,
     * eviction and plugin rights are checked where those requests are handled.
     */
    private static final Map<MessageType, UserActivity> REQUIRED_ACTIVITIES = new HashMap<MessageType, UserActivity>();

    static {
        REQUIRED_ACTIVITIES.put(MessageType.ClientCreateRoomRequest, UserActivity.CanCreateRooms);
        REQUIRED_ACTIVITIES.put(MessageType.ClientJoinRoomRequest, UserActivity.CanJoinRooms);
        REQUIRED_ACTIVITIES.put(MessageType.ClientLeaveRoomRequest, UserActivity.CanLeaveRooms);
        REQUIRED_ACTIVITIES.put(MessageType.ClientPublicMessageRequest, UserActivity.CanSendPublicMessage);
        REQUIRED_ACTIVITIES.put(MessageType.ClientPrivateMessageRequest, UserActivity.CanSendPrivateMessage);
        REQUIRED_ACTIVITIES.put(MessageType.ClientCreateRoomVariableRequest, UserActivity.CanCreateRoomVariables);
        REQUIRED_ACTIVITIES.put(MessageType.ClientUpdateRoomVariableRequest, UserActivity.CanUpdateRoomVariables);
        REQUIRED_ACTIVITIES.put(MessageType.ClientDeleteRoomVariableRequest, UserActivity.CanDeleteRoomVariables);
        REQUIRED_ACTIVITIES.put(MessageType.ClientDeleteUserVariableRequest, UserActivity.CanDeleteUserVariables);
        REQUIRED_ACTIVITIES.put(MessageType.ClientUpdateRoomDetailsRequest, UserActivity.CanChangeRoomDetails);
    }

    private static final PermissionSet DENY_ALL = new PermissionSet(null, Collections.<UserActivity, Boolean>emptyMap());

    private final RegistryConfiguration configuration;
    private volatile Map<String, PermissionSet> permissionSets;
    /**
     * The configuration the sets were built from. It is written after permissionSets and read
     * before it, so a reader that sees the current configuration here sees its sets.
     */
    private volatile UserPermissionsConfiguration builtFrom;

    public UserSecurityManager(RegistryConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean isActivityAllowed(ConnectedUser user, UserActivity activity) {
        return getPermissionSet(user).isActivityAllowed(activity);
    }

    /**
     * An update of a user variable also creates it when missing, so either right admits it.
     */
    public boolean isActivityAllowed(ConnectedUser user, MessageType messageType) {
        if (messageType == MessageType.ClientUpdateUserVariableRequest) {
            return isActivityAllowed(user, UserActivity.CanCreateUserVariables) || isActivityAllowed(user, UserActivity.CanUpdateUserVariables);
        }
        UserActivity activity = REQUIRED_ACTIVITIES.get(messageType);
        return activity == null || isActivityAllowed(user, activity);
    }

    private PermissionSet getPermissionSet(ConnectedUser user) {
        UserPermissionsConfiguration config = configuration.getUserPermissionsConfig();
        if (config == null) {
            return DENY_ALL;
        }
        if (config != builtFrom) {
            Map<String, PermissionSet> sets = new HashMap<String, PermissionSet>();
            for (PermissionSetConfig setConfig : config.getSets()) {
                sets.put(setConfig.getId(), new PermissionSet(setConfig.getId(), setConfig.getEntries()));
            }
            synchronized (this) {
                permissionSets = sets;
                builtFrom = config;
            }
        }
        Map<String, PermissionSet> sets = permissionSets;
        String id = user.getUser().getPermissionSetId();
        PermissionSet set = id == null ? null : sets.get(id);
        if (set == null && config.getDefaultPermissionSetId() != null) {
            set = sets.get(config.getDefaultPermissionSetId());
        }
        return set == null ? DENY_ALL : set;
    }
}
