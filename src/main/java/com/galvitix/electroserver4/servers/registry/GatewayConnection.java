/*
 * Wraps one gateway's I/O session with a connection id fixed at creation and a gateway id that
 * stays -1 until the connection is registered with a gateway.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.servers.AbstractConnection;

import org.apache.mina.common.IoSession;

/**
 * Represents a connection from a gateway to the registry
 */
public class GatewayConnection extends AbstractConnection {
    private final long gatewayConnectionId;
    /**
     * -1 marks an unassigned connection; GatewayConnections tests for it to decide between
     * creating a new Gateway and looking up an existing one.
     */
    private long gatewayId = -1;

    public GatewayConnection(long gatewayConnectionId, IoSession ioSession) {
        super(ioSession);
        this.gatewayConnectionId = gatewayConnectionId;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(long gatewayId) {
        // Checked only when assertions are enabled; otherwise any value is stored as given.
        assert gatewayId > 0;
        this.gatewayId = gatewayId;
    }

    public long getGatewayConnectionId() {
        return gatewayConnectionId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GatewayConnection:");
        sb.append("gatewayId:").append(gatewayId);
        sb.append("|gatewayConnectionId:").append(gatewayConnectionId);
        sb.append("|ioSession(remote addr):").append(getIoSession().getRemoteAddress());
        return sb.toString();
    }
}
