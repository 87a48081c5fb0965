/*
 * Bundles a public message with its sender's name, a caller-supplied read-only EsObjectRO and a
 * writable EsObject for response parameters; every field has a setter, so all four stay changeable
 * after construction.
 */
package com.galvitix.electroserver4.extensions.api.value;

public class UserPublicMessageContext {
    private String userName;
    private String message;
    private EsObjectRO esObject;
    private EsObject responseParameters;

    public UserPublicMessageContext(String userName, String message, EsObjectRO esObject) {
        setUserName(userName);
        this.message = message;
        setEsObject(esObject);
        // Starts each context with its own empty response object, so getResponseParameters returns
        // null only if a caller later sets null.
        setResponseParameters(new EsObject());
    }

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EsObject getResponseParameters() {
        return responseParameters;
    }

    public void setResponseParameters(EsObject responseParameters) {
        this.responseParameters = responseParameters;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
}
