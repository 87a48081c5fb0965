/*
 * Collects what a first login hands back: the user name, permission set, connected user, four maps
 * of variables and buddy entries, and the handlers' response parameters. These sit beside the
 * success flag and error inherited from AbstractLoginResults. The fields are plain, with no
 * volatile or locking.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a first login, filled by People and the login event handlers. The maps are never
 * null: they start empty, and a null given to a setter also means empty, so a login without
 * handlers still has empty variables and buddy list.
 */
public class LoginResults extends AbstractLoginResults {

    private String userName;
    private String permissionSetId;
    private ConnectedUser user;
    /**
     * Each map starts as its own empty HashMap, so entries can be put through the getter on a
     * fresh result without any setter call.
     */
    private Map<String, EsObject> userVariables = new HashMap<String, EsObject>();
    private Map<String, EsObject> userServerVariables = new HashMap<String, EsObject>();
    private Map<String, Map<Object, Object>> extensionBoundVariables = new HashMap<String, Map<Object, Object>>();
    private Map<String, EsObject> buddyListEntries = new HashMap<String, EsObject>();
    /**
     * The login handlers' response parameters; null when no handler ran.
     */
    private EsObject esObject;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPermissionSetId() {
        return permissionSetId;
    }

    public void setPermissionSetId(String permissionSetId) {
        this.permissionSetId = permissionSetId;
    }

    public ConnectedUser getUser() {
        return user;
    }

    public void setUser(ConnectedUser user) {
        this.user = user;
    }

    /**
     * Returns the live map rather than a copy, so entries added through it become part of this
     * result; the other map getters behave the same way.
     */
    public Map<String, EsObject> getUserVariables() {
        return userVariables;
    }

    public void setUserVariables(Map<String, EsObject> userVariables) {
        // Stores the caller's map itself, so later changes to that map show here. A null becomes a
        // fresh empty map: setUserVariables(null) followed by getUserVariables().size() gives 0
        // rather than throwing. The other map setters follow the same rule.
        this.userVariables = userVariables == null ? new HashMap<String, EsObject>() : userVariables;
    }

    public Map<String, EsObject> getUserServerVariables() {
        return userServerVariables;
    }

    public void setUserServerVariables(Map<String, EsObject> userServerVariables) {
        this.userServerVariables = userServerVariables == null ? new HashMap<String, EsObject>() : userServerVariables;
    }

    public Map<String, Map<Object, Object>> getExtensionBoundVariables() {
        return extensionBoundVariables;
    }

    public void setExtensionBoundVariables(Map<String, Map<Object, Object>> extensionBoundVariables) {
        this.extensionBoundVariables = extensionBoundVariables == null ? new HashMap<String, Map<Object, Object>>() : extensionBoundVariables;
    }

    public Map<String, EsObject> getBuddyListEntries() {
        return buddyListEntries;
    }

    public void setBuddyListEntries(Map<String, EsObject> buddyListEntries) {
        this.buddyListEntries = buddyListEntries == null ? new HashMap<String, EsObject>() : buddyListEntries;
    }

    public EsObject getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObject esObject) {
        this.esObject = esObject;
    }
}
