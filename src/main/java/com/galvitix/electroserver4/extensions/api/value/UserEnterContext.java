/*
 * Pairs the entering user's fixed name with response parameters that start as an empty EsObject
 * and may be replaced.
 */
package com.galvitix.electroserver4.extensions.api.value;

public class UserEnterContext {

    private final String userName;
    private EsObject responseParameters;

    public UserEnterContext(String userName) {
        this.userName = userName;
        responseParameters = new EsObject();
    }

    public String getUserName() {
        return userName;
    }

    public EsObject getResponseParameters() {
        return responseParameters;
    }

    /**
     * Replaces rather than merges; passing null makes the getter return null.
     */
    public void setResponseParameters(EsObject responseParameters) {
        this.responseParameters = responseParameters;
    }
    
    
}
