/*
 * Ties one connected user to the gateway and client connection it arrived on, together with its
 * protocol; newDeliveryDetail builds the addressing for one outbound message.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;

public class RegistryClient {

    private final long gatewayId;
    private final long clientId;
    private final ConnectedUser user;
    private final Protocol protocol;

    public RegistryClient(long gatewayId, long clientId, ConnectedUser user, Protocol protocol) {
        this.protocol = protocol;
        // Checked only when assertions are enabled; otherwise a zero or negative gateway id is
        // accepted.
        assert (gatewayId > 0);
        this.gatewayId = gatewayId;
        this.clientId = clientId;
        this.user = user;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public long getClientId() {
        return clientId;
    }

    public ConnectedUser getUser() {
        return user;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public DeliveryDetail newDeliveryDetail() {
        // RTMP deliveries carry -1 and never call nextOutboundMessageNumber, while every other
        // protocol draws one number per call, so each call for such a client uses up a number.
        int messageNumber = protocol == Protocol.RTMP ? -1 : user.nextOutboundMessageNumber();
        return new DeliveryDetail(clientId, messageNumber);
    }

    @Override
    public String toString() {
        // Prints clientId before gatewayId, which is the reverse of the constructor's argument
        // order.
        final StringBuilder sb = new StringBuilder();
        sb.append("RegistryClient");
        sb.append("{clientId=").append(clientId);
        sb.append(", gatewayId=").append(gatewayId);
        sb.append(", user=").append(user);
        sb.append(", protocol=").append(protocol);
        sb.append('}');
        return sb.toString();
    }
}
