package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Sent by the server to a logged-in client when another connection asks to log in as the same
 * user. The client answers with the secret and whether it approves.
 */
public class ClientValidateAdditionalLoginRequestMessage extends ClientRequestMessage {

    private String secret;

    public ClientValidateAdditionalLoginRequestMessage() {
        super(MessageType.ClientValidateAdditionalLoginRequest);
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
