/*
 * Gives all stored user permission sets at once, with no single set lookup.
 */
package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.servers.domain.UserPermissionSet;

import java.util.Collection;

/**
 * Reads the user permission sets.
 */
public interface UserPermissionSetDao {

    Collection<UserPermissionSet> loadUserPermissionSets();
}
