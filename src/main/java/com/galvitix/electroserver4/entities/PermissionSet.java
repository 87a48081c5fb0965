/*
 * Fixed permission table for one permission set. Every UserActivity starts as false and the
 * defined entries override it, so an activity missing from the configured map is denied. The map
 * is filled only in the constructor and is read-only afterwards.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.UserActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class PermissionSet {

    private final String id;
    private final Map<UserActivity, Boolean> permissionMap;

    public PermissionSet(String id, Map<UserActivity, Boolean> definedPermissions) {
        this.id = id;
        permissionMap = new HashMap<UserActivity, Boolean>();
        for (UserActivity ua : UserActivity.values()) {
            permissionMap.put(ua, false);
        }
        for (Entry<UserActivity, Boolean> entry : definedPermissions.entrySet()) {
            permissionMap.put(entry.getKey(), entry.getValue());
        }
    }

    public boolean isActivityAllowed(UserActivity activity) {
        return permissionMap.get(activity).booleanValue();
    }

    public String getId() {
        return id;
    }
}
