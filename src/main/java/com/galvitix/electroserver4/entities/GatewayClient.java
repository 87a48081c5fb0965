package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.messages.Message;

/**
 * A client connected to the gateway, whatever carries its messages: one socket session, or the
 * changing HTTP connections of a disconnected client.
 */
public interface GatewayClient {

    void send(Message message);

    /**
     * Sends the message and closes the connection once it is written.
     */
    void sendAndClose(Message message);

    long getClientId();

    SecurityTokens getSecurityTokens();

    void setSecurityTokens(SecurityTokens securityTokens);

    /**
     * True once the client has tried to log in, so that the registry must hear of its disconnect.
     */
    boolean isNotifyRegistryOnDisconnect();

    void setNotifyRegistryOnDisconnect(boolean notifyRegistryOnDisconnect);

    /**
     * Called when the client is gone, to release what it holds.
     */
    void disconnected();
}
