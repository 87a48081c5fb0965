/*
 * Carries one login attempt between login handlers: the read-only request, a fresh response
 * EsObject, and the variable maps the handlers fill in. User server variables and buddy list
 * entries start as new empty maps, while user variables and the per-extension variable map are the
 * caller's own maps, so handler writes go straight into them. Extension-bound variables are split
 * by the name given to setCurrentExtension, so each extension reads and writes only its own
 * sub-map. doHashedPasswordsMatch checks a candidate password against the stored one using the
 * hash scheme chosen by passwordHashId.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.utils.CryptoTools;

import java.util.HashMap;
import java.util.Map;

public class LoginContext {

    private String userName;
    private String password;
    private String permissionSetId;
    private EsObjectRO requestParameters;
    private EsObject responseParameters;
    private Map<String, EsObject> userServerVariables;
    /**
     * The outer key is an extension name and the inner map holds that extension's variables; the
     * map comes from the constructor's caller and is shared with it.
     */
    private Map<String, Map<Object, Object>> extensionBoundUserServerVariables;
    private Map<String, EsObject> userVariables;
    /**
     * Passed to CryptoTools to choose how candidate passwords are hashed before comparison.
     */
    private int passwordHashId;
    private Map<String, EsObject> buddyListEntries;
    /**
     * Chooses which inner map the extension-bound accessors use; it stays null until
     * setCurrentExtension is called.
     */
    private String currentExtension;

    /**
     * Request parameters, extension variables and user variables are stored by reference, while
     * the response, server-variable and buddy-list containers are created new here.
     */
    public LoginContext(EsObjectRO requestParametersIn, Map<String, Map<Object, Object>> extensionVars, Map<String, EsObject> userVariables, int passwordHashId) {
        setRequestParameters(requestParametersIn);
        setResponseParameters(new EsObject());
        setUserServerVariables(new HashMap<String, EsObject>());
        setExtensionBoundUserServerVariables(extensionVars);
        setBuddyListEntries(new HashMap<String, EsObject>());
        setUserVariables(userVariables);
        setPasswordHashId(passwordHashId);
    }

    public void addUserServerVariable(String name, EsObject value) {
        userServerVariables.put(name, value);
    }

    public EsObject getUserServerVariable(String name) {
        return userServerVariables.get(name);
    }
    
    /**
     * Null names and values are rejected up front; the entry is then stored under the current
     * extension, and that extension's sub-map is created on its first write.
     */
    public void addExtensionBoundUserServerVariable(Object name, Object value) {
        if (null == name) {
            throw new NullPointerException("Must provide a variable name");
        }
        if (null == value) {
            throw new NullPointerException("Value of '" + name + "' cannot be null");
        }
        // Two extensions writing the same name do not collide, because each lookup is keyed first
        // by currentExtension.
        Map<Object, Object> currentExtensionVars = getExtensionBoundUserServerVariables().get(getCurrentExtension());
        if (currentExtensionVars == null) {
            currentExtensionVars = new HashMap<Object, Object>();
            getExtensionBoundUserServerVariables().put(getCurrentExtension(), currentExtensionVars);
        }
        currentExtensionVars.put(name, value);
    }

    /**
     * Returns null both when the current extension has no sub-map yet and when the name is absent
     * from it.
     */
    public Object getExtensionBoundUserServerVariable(Object name) {
        Map<Object, Object> currentExtensionVars = getExtensionBoundUserServerVariables().get(getCurrentExtension());
        Object results = null;
        if (currentExtensionVars != null) {
            results = currentExtensionVars.get(name);
        }
        return results;
    }

    /**
     * Hashes the candidate with passwordHashId and compares the result to getPassword, so the
     * stored password must already be in that hashed form to match. A new CryptoTools is made on
     * each call.
     */
    public boolean doHashedPasswordsMatch(String unhashedPassword) {
        CryptoTools tools = new CryptoTools();
        String hashedPassword = tools.generatePasswordHash(unhashedPassword, getPasswordHashId());
        return hashedPassword.equals(getPassword());
    }

    /**
     * Writes into the map passed to the constructor, so the caller sees the addition.
     */
    public void addUserVariable(String name, EsObject value) {
        userVariables.put(name, value);
    }

    public EsObject getUserVariable(String name) {
        return userVariables.get(name);
    }

    public EsObjectRO getRequestParameters() {
        return requestParameters;
    }

    private void setRequestParameters(EsObjectRO requestParameters) {
        this.requestParameters = requestParameters;
    }

    public EsObject getResponseParameters() {
        return responseParameters;
    }

    private void setResponseParameters(EsObject responseParameters) {
        this.responseParameters = responseParameters;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPermissionSetId() {
        return permissionSetId;
    }

    public void setPermissionSetId(String permissionSetId) {
        this.permissionSetId = permissionSetId;
    }

    public Map<String, EsObject> getUserServerVariables() {
        return userServerVariables;
    }

    private void setUserServerVariables(Map<String, EsObject> userServerVariables) {
        this.userServerVariables = userServerVariables;
    }

    public Map<String, EsObject> getUserVariables() {
        return userVariables;
    }

    private void setUserVariables(Map<String, EsObject> userVariables) {
        this.userVariables = userVariables;
    }

    private Map<String, Map<Object, Object>> getExtensionBoundUserServerVariables() {
        return extensionBoundUserServerVariables;
    }

    private void setExtensionBoundUserServerVariables(Map<String, Map<Object, Object>> extensionBoundUserServerVariables) {
        this.extensionBoundUserServerVariables = extensionBoundUserServerVariables;
    }

    private String getCurrentExtension() {
        return currentExtension;
    }

    /**
     * Must be set before extension-bound variables are read or written, because those calls are
     * filed under whatever value is current.
     */
    public void setCurrentExtension(String currentExtension) {
        this.currentExtension = currentExtension;
    }

    public int getPasswordHashId() {
        return passwordHashId;
    }

    public void setPasswordHashId(int passwordHashId) {
        this.passwordHashId = passwordHashId;
    }

    public Map<String, EsObject> getBuddyListEntries() {
        return buddyListEntries;
    }

    public void setBuddyListEntries(Map<String, EsObject> buddyListEntries) {
        this.buddyListEntries = buddyListEntries;
    }

}
