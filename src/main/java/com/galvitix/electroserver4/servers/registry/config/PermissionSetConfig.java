/*
 * Holds an id and a map from user activity to whether it is allowed, filled one entry at a time.
 */
package com.galvitix.electroserver4.servers.registry.config;

import com.galvitix.electroserver4.enumerations.UserActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * A named permission set: for each user activity whether it is allowed.
 */
public class PermissionSetConfig {

    private String id;
    /**
     * The EnumMap keeps entries in the enum's declaration order, and adding the same activity
     * twice keeps only the last value.
     */
    private final Map<UserActivity, Boolean> entries = new EnumMap<UserActivity, Boolean>(UserActivity.class);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void addEntry(UserActivity activity, boolean allowed) {
        entries.put(activity, allowed);
    }

    public Map<UserActivity, Boolean> getEntries() {
        return entries;
    }
}
