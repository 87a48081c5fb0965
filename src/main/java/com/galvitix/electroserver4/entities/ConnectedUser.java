/*
 * Per-user state for a logged-in user: one RegistryClient per gateway connection, the joined
 * rooms, an idle monitor, video flags and two message-number counters that wrap from 9999 to 0.
 * Outbound numbers come from nextOutboundMessageNumber. Inbound messages that arrive early wait in
 * a priority queue, and incrementInboundMessageNumberAndProcessQueue releases them in sequence to
 * a TransactionHandler. kick sends a kick request to each client through the gateways.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.IdleMonitor;
import com.galvitix.electroserver4.servers.registry.transactions.TransactionHandler;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectedUser {
    private final static Logger logger = LoggerFactory.getLogger(ConnectedUser.class);
    private final User user;
    private final List<RegistryClient> clients = new CopyOnWriteArrayList<>();
    private final Set<Room> rooms = new CopyOnWriteArraySet<>();
    /**
     * Starts at 0, so the first outbound number handed out is 1.
     */
    private final AtomicInteger outboundMessageNumber = new AtomicInteger(0);
    /**
     * Holds the number of the next inbound message to process, starting at 1.
     */
    private final AtomicInteger inboundMessageNumber = new AtomicInteger(1);
    /**
     * Ordered by the number of the first delivery detail, taking the wrap from 9999 to 0 into
     * account, so peek gives the earliest pending number. Numbers stay within 0..9999, so the
     * subtraction cannot overflow.
     */
    private final PriorityBlockingQueue<InternalMessage> inboundMessageQueue = new PriorityBlockingQueue<>(10, new Comparator<InternalMessage>() {
        public int compare(InternalMessage o1, InternalMessage o2) {
            // Example: numbers 2 and 9998 give -9996, which is below -5000 and becomes 4, so 2
            // sorts after 9998.
            int diff = o1.getDeliveryDetails().get(0).getMessageNumber() - o2.getDeliveryDetails().get(0).getMessageNumber();
            if (diff > 5000) {
                diff -= 10000;
            } else if (diff < -5000) {
                diff += 10000;
            }
            return diff;
        }
    });

    private volatile boolean dropped = false;
    private final AtomicReference<IdleMonitor> idleMonitor = new AtomicReference<>();
    /**
     * Fair lock handed to callers through messageNumberLock; no method here takes it.
     */
    private final Lock messageNumberLock = new ReentrantLock(true);
    private final Gateways gateways;
    private boolean publishingVideo;
    private String videoStreamName;


    public ConnectedUser(User user, Gateways gateways) {
        this.user = user;
        this.gateways = gateways;
    }

    public Lock messageNumberLock() {
        return messageNumberLock;
    }

    /**
     * From 9999 the increment gives 10000, the compare-and-set stores 0 and returns it, and the
     * next call returns 1. If another thread changed the counter first, the call retries.
     */
    public int nextOutboundMessageNumber() {
        int i = outboundMessageNumber.incrementAndGet();

        if(i > 9999) {
           if (outboundMessageNumber.compareAndSet(i, 0)){
               return 0;
           } else {
               //you lose.  Try again obviously
               return nextOutboundMessageNumber();
           }
        } else {
            return i;
        }
    }

    public int expectedInboundMessageNumber() {
        return inboundMessageNumber.get();
    }

    public void enqueue(InternalMessage message) {
        inboundMessageQueue.put(message);
    }

    public int getQueueSize() {
        return inboundMessageQueue.size();
    }

    /**
     * Call this after the message with the current expected number has been handled. It advances
     * the expected number with the same 9999-to-0 wrap. It then keeps handing queued messages to
     * the handler while the head of the queue carries the next expected number. With 5 just
     * handled and 6, 7 and 9 queued, it processes 6 and 7 and stops with 8 expected, leaving 9
     * queued.
     */
    public void incrementInboundMessageNumberAndProcessQueue(TransactionHandler handler, GatewayConnection connection) {
        int expected = inboundMessageNumber.incrementAndGet();
        if (expected > 9999) {
            if (inboundMessageNumber.compareAndSet(expected, 0)) {
                expected = 0;
            }
        }

        InternalMessage message = inboundMessageQueue.peek();
        // Only the head is compared, and each released message adds one level of recursion.
        if (null != message && expected == message.getDeliveryDetails().get(0).getMessageNumber()) {
            inboundMessageQueue.poll();
            handler.processMessage(connection, message);
            incrementInboundMessageNumberAndProcessQueue(handler, connection);
        }
    }

    public boolean isConnectedToGateway(long gatewayId) {
        for (RegistryClient client : getClients()) {
            if (client.getGatewayId() == gatewayId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends one kick request per connected client through that client's gateway, with -1 as the
     * message number in the delivery detail. The reason may be null, as the one-argument overload
     * passes.
     */
    public void kick(ErrorType type, EsObjectRO reason) {
        for (RegistryClient client : clients) {
            GatewayKickUserRequestMessage message = new GatewayKickUserRequestMessage();
            message.setClientId(client.getClientId());
            message.setError(type);
            message.setEsObject(reason);
            gateways.sendMessageToClient(client.getGatewayId(), new DeliveryDetail(client.getClientId(), -1), message);
        }
    }

    public void kick(ErrorType type) {
        kick(type, null);
    }

    public void addClient(RegistryClient client) {
        logger.debug("Adding client {}", client);
        clients.add(client);
    }

    public List<RegistryClient> getClients() {
        return clients;
    }

    /**
     * Removes and returns only the first client with this id, or null when none matches.
     */
    public RegistryClient removeClientByClientId(long clientId) {
        for (int i = 0; i < clients.size(); i++) {
            RegistryClient client = clients.get(i);
            if (client.getClientId() == clientId) {
                clients.remove(client);
                return client;
            }
        }
        return null;
    }

    /**
     * Removes and returns only the first client on this gateway, or null when none matches.
     */
    public RegistryClient removeClientByGatewayId(long gatewayId) {
        for (int i = 0; i < clients.size(); i++) {
            RegistryClient client = clients.get(i);
            if (client.getGatewayId() == gatewayId) {
                clients.remove(client);
                return client;
            }
        }
        return null;
    }

    public void addRoom(Room room) {
        rooms.add(room);
    }

    public void removeRoom(Room room) {
        rooms.remove(room);
    }

    /**
     * Returns the live set itself, so it reflects later addRoom and removeRoom calls.
     */
    public Collection<Room> getJoinedRooms() {
        return rooms;
    }

    public synchronized void setDropped() {
        dropped = true;
    }

    public boolean isDropped() {
        return dropped;
    }

    public IdleMonitor getIdleMonitor() {
        return idleMonitor.get();
    }

    /**
     * Keeps the first monitor installed: if one is already set, the new monitor is cancelled
     * instead. If the user was dropped before this call, the installed monitor is cancelled and
     * cleared straight away.
     */
    public void setIdleMonitor(IdleMonitor idleMonitor) {
        if(!this.idleMonitor.compareAndSet(null, idleMonitor)) {
            idleMonitor.cancel();
        }

        if ( isDropped() )
        {
            cancelIdleMonitor();
        }
    }

    public void cancelIdleMonitor() {
        // getAndSet ensures that only one caller obtains and cancels a given monitor.
        IdleMonitor monitor = idleMonitor.getAndSet(null);
        if(null != monitor) {
            monitor.cancel();
        }
    }

    public User getUser() {
        return user;
    }

    public boolean isPublishingVideo() {
        return publishingVideo;
    }

    public synchronized void setPublishingVideo(boolean publishingVideo) {
        this.publishingVideo = publishingVideo;
    }

    public String getVideoStreamName() {
        return videoStreamName;
    }

    public synchronized void setVideoStreamName(String videoStreamName) {
        this.videoStreamName = videoStreamName;
    }

    public String getUserName() {
        return user.getUserName();
    }

    public long getUserId() {
        return user.getUserId();
    }

    public String toString() {
        return "ConnectedUser{" +
                user +
                '}';
    }
}
