/*
 * Mutable RegistryLoginRequest message with a gateway name, a gateway connection id, an ordered
 * list of GatewayProtocol entries and a password digest. The digest comes from
 * CryptoTools.generatePasswordHash applied to a pass phrase and a gateway id. populatePassword
 * stores that digest, and testPassword computes it again from its own arguments and compares the
 * strings. A match therefore needs the same pass phrase and gateway id on both sides.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.entities.GatewayProtocol;
import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.utils.CryptoTools;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class InternalRegistryLoginRequestMessage extends AbstractMessage {
    private String gatewayName;
    private String passwordDigest;
    private long gatewayConnectionId;
    /**
     * Each message builds its own CryptoTools to compute digests.
     */
    private CryptoTools cryptoTools = new CryptoTools();
    /**
     * The list reference is final but its contents change, and entries keep the order they were
     * added in.
     */
    private final List<GatewayProtocol> gatewayProtocols = new LinkedList<>();

    public InternalRegistryLoginRequestMessage() {
        super(MessageType.RegistryLoginRequest);
    }

    public long getGatewayConnectionId() {
        return gatewayConnectionId;
    }

    public void setGatewayConnectionId(long gatewayConnectionId) {
        this.gatewayConnectionId = gatewayConnectionId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void addGatewayProtocol(GatewayProtocol protocol) {
        this.gatewayProtocols.add(protocol);
    }

    public void addGatewayProtocols(Collection<GatewayProtocol> protocols) {
        // Clears first, so this replaces any earlier protocols rather than appending to them.
        this.gatewayProtocols.clear();
        this.gatewayProtocols.addAll(protocols);
    }

    public List<GatewayProtocol> getGatewayProtocols() {
        // Returns the live list, so changes a caller makes to it change the message.
        return gatewayProtocols;
    }

    public boolean testPassword(String passPhrase, long gatewayId) {
        // A digest must already be set through setPassword or populatePassword; with none, calling
        // equals on the null digest throws NullPointerException.
        return getPassword().equals(generateDigest(passPhrase,
                gatewayId));
    }

    public String getPassword() {
        return passwordDigest;
    }

    public void setPassword(String passwordDigest) {
        this.passwordDigest = passwordDigest;
    }

    public void populatePassword(String passPhrase, long gatewayId) {
        setPassword(generateDigest(passPhrase, gatewayId));
    }

    private String generateDigest(String passPhrase, long gatewayId) {
        return cryptoTools.generatePasswordHash(passPhrase, gatewayId);
    }
}
