/*
 * Keeps the registry's table of connected gateways, keyed by gateway id, and routes every outbound
 * internal message to the matching Gateway's write method through sendMessageToGateway. Control
 * commands, client messages, scheduled idle kicks and delivery requests all end in that one
 * method, so an unknown gateway id fails the same way for each of them. A delivery request for one
 * user goes to that user's first client. A request for several users is grouped by gateway and
 * sent as one message per gateway, largest groups first, and each user is removed from the
 * request's list once covered.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.RegistryClient;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryGatewayControlMessage;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewaysImpl implements Gateways {

    private static final Logger logger = LoggerFactory.getLogger(GatewaysImpl.class);

    /**
     * A concurrent map, so gateways can be added and looked up from different threads without
     * extra locking, and iterating it never throws ConcurrentModificationException.
     */
    public final ConcurrentMap<Long, Gateway> gateways = new ConcurrentHashMap<>();

    private final ScheduledExecutorService scheduler;
    private final RegistryConfiguration configuration;

    public GatewaysImpl(RegistryConfiguration configuration, ScheduledExecutorService scheduler) {
        this.configuration = configuration;
        this.scheduler = scheduler;
    }


    @Override
    public void addGateway(Gateway gateway) {
        // If a gateway with the same id is already registered, the new one is ignored and the
        // first one stays in place.
        gateways.putIfAbsent(gateway.getGatewayId(), gateway);
    }

    @Override
    public Gateway getGateway(long gatewayId) {
        return gateways.get(gatewayId);
    }

    @Override
    public Gateway findGatewayByName(String gatewayName) {
        // Linear scan over all gateways: the first match wins, and null is returned when none
        // matches. The name must not be null, since equals is called on it.
        for (Map.Entry<Long, Gateway> gateway : gateways.entrySet()) {
            if (gatewayName.equals(gateway.getValue().getGatewayName())) {
                return gateway.getValue();
            }
        }
        return null;
    }

    @Override
    public Collection<Long> getGatewayIds() {
        // Returns the map's live key view rather than a snapshot, so later additions and removals
        // show through it.
        return this.gateways.keySet();
    }

    @Override
    public void sendMessageToGateway(InternalMessage outboundMessage) {
        if (logger.isDebugEnabled()) {
            logger.debug("sending " + outboundMessage.getMessage().getMessageType() + " - " + outboundMessage.getMessage().getMessageType().getIndicator() + " to " + outboundMessage.getDeliveryDetails());
        }


        // Unknown ids are rejected with an unchecked exception rather than dropped, so callers
        // such as controlGateway or the delivery methods see the failure directly.
        long gatewayId = outboundMessage.getGatewayId();
        Gateway gateway = getGateway(gatewayId);
        if (gateway == null) {
            throw new RuntimeException("An attempt to send a RegistryMessage to a non-existant gateway was made. GatewayId = " + gatewayId);
        }
        gateway.write(outboundMessage);
    }

    @Override
    public void startGateway(long gatewayId) {
        controlGateway(gatewayId, Constants.ControlType.START);
    }


    @Override
    public void pauseGateway(long gatewayId) {
        controlGateway(gatewayId, Constants.ControlType.PAUSE);

    }

    @Override
    public void resumeGateway(long gatewayId) {
        controlGateway(gatewayId, Constants.ControlType.RESUME);

    }

    @Override
    public void stopGateway(long gatewayId) {
        controlGateway(gatewayId, Constants.ControlType.STOP);

    }

    /**
     * Control commands carry only the gateway id and no delivery details, so they are addressed to
     * the gateway itself rather than to any client.
     */
    private void controlGateway(long gatewayId, Constants.ControlType controlType) {
        sendMessageToGateway(new InternalMessage(gatewayId, new InternalRegistryGatewayControlMessage(controlType)));
    }


    @Override
    public void sendMessageToClient(long gatewayId, DeliveryDetail deliveryDetail, Message message) {
        if (logger.isDebugEnabled()) {
            logger.debug("Registry.sendMessageToClient - gatewayId=" + gatewayId + " - clientId=" + deliveryDetail);
        }
        sendMessageToGateway(new InternalMessage(gatewayId, deliveryDetail, message));
    }


    @Override
    public Future scheduleTimeout(final RegistryClient client, final Runnable completionCallback) {
        // One-shot timer: after configuration.getTimeout() milliseconds the client is kicked.
        // Cancelling the returned Future before then stops both the kick and the callback.
        return scheduler.schedule(new Runnable() {

            @Override
            public void run() {
                if (logger.isDebugEnabled()) logger.debug("Timing out " + client);
                GatewayKickUserRequestMessage message = new GatewayKickUserRequestMessage();
                message.setClientId(client.getClientId());
                message.setError(ErrorType.IdleTimeReached);
                // The kick request is addressed by the client's id on the client's own gateway,
                // with -1 passed as the second DeliveryDetail argument.
                sendMessageToClient(client.getGatewayId(), new DeliveryDetail(client.getClientId(), -1), message);
                // The callback runs only after the send. If the gateway is no longer registered,
                // sendMessageToGateway throws and the callback is skipped.
                if (null != completionCallback) {
                    completionCallback.run();
                }
            }
        }, configuration.getTimeout(), TimeUnit.MILLISECONDS);

    }


    @Override
    public void processDeliveryRequests(Collection<DeliveryRequest> requests) {
        if (logger.isDebugEnabled()) logger.debug("Processing " + requests.size() + " delivery requests");

        for (DeliveryRequest request : requests) {
            processDeliveryRequest(request);
        }
    }


    @Override
    public void sendMessageToUser(Message message, ConnectedUser user) {
        // Stays true when the user is null, has a null client list or has no clients. Those cases
        // only log at info level and send nothing.
        boolean userNull = true;
        if (user != null) {
            List<RegistryClient> clients = user.getClients();
            if (clients != null && clients.size() > 0) {
                userNull = false;
                // Only the first client gets the message, even when the user has clients on
                // several gateways.
                RegistryClient client = clients.get(0);
                sendMessageToGateway(new InternalMessage(client.getGatewayId(), client.newDeliveryDetail(), message));
            }
        }

        if (userNull) {
            logger.info("User not found.  Probably disconnected");
        }
    }


    @Override
    public void processDeliveryRequest(DeliveryRequest request) {
        // In the multi-user branch this same list object is handed to
        // sendMessageToGatewaysForUsers, which removes users from it as they are delivered.
        List<ConnectedUser> users = request.getUsers();
        Message message = request.getMessage();

        if (logger.isDebugEnabled()) {
            if (users.isEmpty()) {
                logger.debug("No ids to process");
            } else {
                for (ConnectedUser user : users) {
                    logger.debug("Processing delivery requests for " + user);
                }
            }
        }

        // Exactly one user takes the direct path. Zero users falls through to the grouping path,
        // which builds no candidates and sends nothing.
        if (users.size() == 1) {
            sendMessageToUser(request.getMessage(), users.get(0));
        } else {
            sendMessageToGatewaysForUsers(message, users);
        }
    }


    /**
     * Sends a message to many gateways for some users.
     *
     * @param message message to be delivered
     * @param users   users to deliver to (users is modified!)
     */
    private void sendMessageToGatewaysForUsers(Message message, Collection<ConnectedUser> users) {
        // Example: A on gateways 1 and 2, and B and C on gateway 2, give candidates 2 (three
        // clients) and 1 (one client). After sorting, gateway 2 gets one message for A, B and C,
        // the list is left empty, and gateway 1 is sent nothing.
        List<CandidateGateway> candidates = createCandidateGateways(users);

        // Sorting by descending client count sends to the busiest gateways first, so most users
        // are removed in the fewest messages. Equal counts keep their HashMap order, because
        // Collections.sort is stable.
        Collections.sort(candidates); // put the most-likely candidate gateways first

        for (CandidateGateway candidate : candidates) { // for each gateway
            List<DeliveryDetail> details = getClientsForGateway(candidate, users);

            if (!details.isEmpty()) { // if we found users that were on this gw
                sendMessageToGateway(new InternalMessage(candidate.getGatewayId(), details, message));

                // Once every user has been removed, later candidates would find no one, so the
                // loop ends here.
                if (users.isEmpty()) {
                    return;
                }
            }
        }
    }


    /**
     * For a list of users scan to see which users are on a specific gateway.  Note this is mutating!
     *
     * @param candidate gateway associated with client id's to look for
     * @return all client id's associated with a gateway
     */
    private List<DeliveryDetail> getClientsForGateway(CandidateGateway candidate, Collection<ConnectedUser> users) {
        List<DeliveryDetail> details = new ArrayList<>(users.size());

        for (RegistryClient client : candidate.getClients()) {
            // remove returns true only the first time a user is seen. Each user therefore gets one
            // delivery detail even with several clients on this gateway, and users already covered
            // by an earlier gateway are skipped.
            if (users.remove(client.getUser())) {
                details.add(client.newDeliveryDetail());
            }
        }

        return details;
    }


    /**
     * Creates an unordered list of candidate gateways
     *
     * @param users users to resolve clients/gateways for
     * @return list of gateways with clients
     */
    private List<CandidateGateway> createCandidateGateways(Collection<ConnectedUser> users) {
        // Groups every client of every user by gateway id, so a user with clients on two gateways
        // appears in both candidates.
        Map<Long, CandidateGateway> candidates = new HashMap<>();

        for (ConnectedUser user : users) {
            for (RegistryClient client : user.getClients()) {
                CandidateGateway candidate = candidates.get(client.getGatewayId());

                if (null == candidate) {
                    candidate = new CandidateGateway(client.getGatewayId());
                    candidates.put(client.getGatewayId(), candidate);
                }

                candidate.add(client);
            }
        }

        // Copied into a list so the caller can sort it.
        return new ArrayList<>(candidates.values());
    }

    /**
     * Helper class which holds all connected clients on a gateway
     */
    private static class CandidateGateway implements Comparable<CandidateGateway> {
        private final long gatewayId;
        private final List<RegistryClient> clients = new ArrayList<>();

        CandidateGateway(long gatewayId) {
            this.gatewayId = gatewayId;
        }

        public List<RegistryClient> getClients() {
            return clients;
        }

        public long getGatewayId() {
            return gatewayId;
        }

        public void add(RegistryClient client) {
            clients.add(client);
        }

        /**
         * Orders by descending client count: a candidate with 3 clients sorts before one with 1,
         * and equal counts compare as 0.
         */
        public int compareTo(CandidateGateway o) {
            int thisSize = clients.size();
            int otherSize = o.clients.size();

            // gateways holding the most clients go first, larger the better.
            return (thisSize > otherSize) ? -1 : (thisSize == otherSize) ? 0 : 1;
        }
    }
}
