package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.Map;

/**
 * A login, or an additional login of a user already logged in through another connection; the
 * type given to the constructor tells which. The gateway sets the protocol and hash id of the
 * connection before passing it on; the shared secret belongs to the additional login.
 */
public class ClientLoginRequestMessage extends ClientRequestMessage {

    private String userName;
    private String password;
    private EsObjectRO esObject;
    private Map<String, EsObject> userVariables;
    private String sharedSecret;
    private Protocol protocol;
    private int hashId;

    /**
     * @param messageType ClientLoginRequest or ClientAdditionalLoginRequest
     */
    public ClientLoginRequestMessage(MessageType messageType) {
        super(messageType);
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

    public EsObjectRO getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObjectRO esObject) {
        this.esObject = esObject;
    }

    public Map<String, EsObject> getUserVariables() {
        return userVariables;
    }

    public void setUserVariables(Map<String, EsObject> userVariables) {
        this.userVariables = userVariables;
    }

    public String getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(String sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
    }

    public int getHashId() {
        return hashId;
    }

    public void setHashId(int hashId) {
        this.hashId = hashId;
    }
}
