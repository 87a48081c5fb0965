/*
 * Models a user keyed by a fixed numeric id and a changeable name, with three separate variable
 * stores: plain user variables by name, server-side EsObject variables, and per-extension maps of
 * arbitrary keys. It also counts registry connections so the caller learns when the last one is
 * released. The stores are concurrent maps, so single calls may come from many threads, and the
 * setters for name, permission set and drop state are synchronized.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObject;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

public class User {
    private final long userId;
    // Number of registry connections held by this user.
    private final AtomicInteger registryConnections = new AtomicInteger();
    // User variables used by extensions and bound to the extension key.
    private final ConcurrentMap<String, ConcurrentMap<Object, Object>> extensionBoundUserServerVariables =
            new ConcurrentHashMap<String, ConcurrentMap<Object, Object>>();
    // User variables unbound to extensions of the User "scope"
    private final ConcurrentMap<String, EsObject> userServerVariables = new ConcurrentHashMap<String, EsObject>();
    private final ConcurrentMap<String, UserVariable> userVariables = new ConcurrentHashMap<String, UserVariable>();
    private String userName;
    private String permissionSetId;
    private volatile boolean dropped = false;

    public User(final String userName, final long userId) {
        this.userId = userId;
        setUserName(userName);
    }

    public String getUserName() {
        return userName;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (null == o || getClass() != o.getClass()) { return false; }
        final User user = (User) o;
        // Two users are equal only when both id and name match, so a rename changes both equality
        // and hash code.
        return userId == user.userId && userName.equals(user.userName);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its halves, then mixes in the name hash: for
        // id 5 this gives 5, then 29*5 plus the name's hash.
        int h = (int) (userId ^ (userId >>> 32));
        h = 29 * h + userName.hashCode();
        return h;
    }

    public synchronized void setDropped() {
        dropped = true;
    }

    public boolean isDropped() {
        return dropped;
    }

    public String getPermissionSetId() {
        return permissionSetId;
    }

    public synchronized void setPermissionSetId(String permissionSetId) {
        this.permissionSetId = permissionSetId;
    }

    public synchronized void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * True only on the step to exactly zero: from 1 it returns true, while from 0 it goes to -1
     * and returns false.
     */
    public synchronized boolean removeRegistryConnection() {
        return 0 == registryConnections.decrementAndGet();
    }

    public synchronized void addRegistryConnection() { registryConnections.incrementAndGet(); }

    public synchronized int getRegistryConnections() { return registryConnections.get(); }

    public Collection<UserVariable> getUserVariables() {
        return userVariables.values();
    }

    /**
     * Returns false and keeps the stored variable when the name is already taken; replacing one
     * goes through updateVariable.
     */
    public boolean addVariable(UserVariable variable) {
        final UserVariable currentValue = userVariables.putIfAbsent(variable.getName(), variable);
        return currentValue == null;
    }

    public boolean removeVariable(String variableName) {
        return userVariables.remove(variableName) != null;
    }

    /**
     * Replaces only an existing entry; an unknown name is not added and yields false.
     */
    public boolean updateVariable(UserVariable variable) {
        if (userVariables.containsKey(variable.getName())) {
            userVariables.put(variable.getName(), variable);
            return true;
        }
        return false;
    }

    public UserVariable getVariable(String name) {
        return userVariables.get(name);
    }

    /**
     * Returns null when the extension has no map yet or the key is absent from it.
     */
    public Object getExtensionBoundUserServerVariable(String extension, Object key) {
        Object results = null;
        final ConcurrentMap<Object, Object> extensionVariables = extensionBoundUserServerVariables.get(extension);
        if (extensionVariables != null) {
            results = extensionVariables.get(key);
        }
        return results;
    }

    public void addExtensionBoundUserServerVariable(String extension, Object key, Object value) {
        // A fresh map is built on every call but kept only if none exists; putIfAbsent makes
        // concurrent callers for the same extension all write into one shared map.
        final ConcurrentMap<Object, Object> newExtensionVariablesMap = new
                ConcurrentHashMap<Object, Object>();
        Map<Object, Object> extensionVariables =
                extensionBoundUserServerVariables.putIfAbsent(extension, newExtensionVariablesMap);
        if (extensionVariables == null) {
            extensionVariables = newExtensionVariablesMap;
        }
        extensionVariables.put(key, value);
    }

    public void deleteExtensionBoundUserServerVariable(String extension, Object key) {
        final ConcurrentMap<Object, Object> extensionVariables = extensionBoundUserServerVariables.get(extension);
        if (extensionVariables != null) {
            extensionVariables.remove(key);
        }
    }

    public EsObject getUserServerVariable(String variableName) {
        return userServerVariables.get(variableName);
    }

    public void addUserServerVariable(String variableName, EsObject variableValue) {
        userServerVariables.put(variableName, variableValue);
    }

    public void deleteUserServerVariable(String variableName) {
        userServerVariables.remove(variableName);
    }

    @Override
    public String toString() {
        return userName + " (" + userId + ")";
    }
}
