package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * A logged-in client's answer to ClientValidateAdditionalLoginRequestMessage: the secret it was
 * given and whether the additional login is approved.
 */
public class ClientValidateAdditionalLoginResponseMessage extends ClientRequestMessage {

    private boolean approved;
    private String secret;

    public ClientValidateAdditionalLoginResponseMessage() {
        super(MessageType.ClientValidateAdditionalLoginResponse);
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
