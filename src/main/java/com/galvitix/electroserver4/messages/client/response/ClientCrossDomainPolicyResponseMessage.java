/*
 * Answer to a cross-domain policy request, carrying a port and, when a flag enables it, custom
 * file contents. The constructor turns the custom file off. validate rejects any port of zero or
 * less, so setPort must be given a positive value before validation.
 */
package com.galvitix.electroserver4.messages.client.response;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientCrossDomainPolicyResponseMessage extends ClientResponseMessage {

    private boolean customFileEnabled;

    private String customFileContents;
    private int port;

    public ClientCrossDomainPolicyResponseMessage() {
        super(MessageType.CrossDomainResponse);
        setCustomFileEnabled(false);
    }

    @Override
    public void validate() {
        // The port starts at 0, so validate throws unless setPort ran with a positive value: 0 or
        // -1 fail, while 8080 passes.
        if (port <= 0) {
            throw new RuntimeException("Invalid port!");
        }
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // Only the port is shown; the custom file settings are left out.
        return "CrossDomain - port: " + port;
    }

    public boolean isCustomFileEnabled() {
        return customFileEnabled;
    }

    public void setCustomFileEnabled(boolean customFileEnabled) {
        this.customFileEnabled = customFileEnabled;
    }

    public String getCustomFileContents() {
        return customFileContents;
    }

    public void setCustomFileContents(String customFileContents) {
        this.customFileContents = customFileContents;
    }
    
}
