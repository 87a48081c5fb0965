/*
 * Declares the registry's view of its gateways: registering them, looking them up by id or name,
 * moving each through start, pause, resume and stop, and routing messages to a gateway, a client
 * or a user. It also schedules client timeouts, returning a Future the caller can cancel, and
 * processes delivery requests one at a time or in batches.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;

import java.util.Collection;
import java.util.concurrent.Future;

public interface Gateways {

    public void addGateway(Gateway gateway);

    public Gateway getGateway(long gatewayId);

    public Gateway findGatewayByName(String gatewayName);

    public Collection<Long> getGatewayIds();

    public void sendMessageToGateway(InternalMessage im);

    public void startGateway(long gatewayId);

    public void pauseGateway(long gatewayId);

    public void resumeGateway(long gatewayId);

    public void stopGateway(long gatewayId);

    /**
     * GatewayIoHandler uses this to send error replies to one client, addressed by a
     * DeliveryDetail, through the given gateway.
     */
    public void sendMessageToClient(long gatewayId, DeliveryDetail deliveryDetail, Message message);

    Future scheduleTimeout(RegistryClient client, Runnable task);

    void processDeliveryRequests(Collection<DeliveryRequest> deliveryRequests);

    void sendMessageToUser(Message message, ConnectedUser user);

    void processDeliveryRequest(DeliveryRequest deliveryRequest);
}
