/*
 * Keeps the gateway's connected clients in a long-keyed map guarded by a read/write lock, with a
 * separate atomic count. add registers a client and destroyClient removes it. Removal calls
 * disconnected() on the client and decrements the count only when the id was actually present, so
 * removing the same client twice lowers the count once. Lookups by id take the read lock, while
 * the static get(IoSession) reads the client from a session attribute and never touches the map.
 * disconnectAllClients tells every client of a server error and empties the map under the write
 * lock.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.trove.TroveLongHashMap;

import gnu.trove.TLongObjectIterator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the gateway's connected clients by client id.
 */
public class Clients {

    private static final Logger logger = LoggerFactory.getLogger(Clients.class);
    /**
     * Read/write lock guarding the clients map
     */
    private ReentrantReadWriteLock lock;
    private TroveLongHashMap<GatewayClient> clientsMap = new TroveLongHashMap<GatewayClient>();
    /**
     * Kept outside the map so getCurrentClientCount can read it without taking the lock.
     */
    private AtomicInteger currentClientCount = new AtomicInteger(0);

    public Clients() {
        lock = new ReentrantReadWriteLock();
    }

    /**
     * An unknown id is not an error: the message is dropped, with a note only at debug level.
     */
    public void sendMessageToClient(long clientId, Message message) {
        GatewayClient client = getClientById(clientId);
        if (client == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("Client " + clientId + " doesnt exist. Want to send " + message);
            }
            return;
        }
        client.send(message);
    }

    public void add(GatewayClient client) {
        try {
            lock.writeLock().lock();
            clientsMap.put(client.getClientId(), client);
            currentClientCount.incrementAndGet();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The write lock covers just the map removal; the client's disconnected() callback and the
     * count change run after it is released.
     */
    private void remove(long clientId) {
        GatewayClient client;
        try {
            lock.writeLock().lock();
            client = clientsMap.remove(clientId);
        } finally {
            lock.writeLock().unlock();
        }
        // Null means the id was absent or already removed, so neither the callback nor the
        // decrement happens again.
        if (null != client) {
            client.disconnected();
            currentClientCount.decrementAndGet();
        }
    }

    public GatewayClient getClientById(long clientId) {
        try {
            lock.readLock().lock();
            return clientsMap.get(clientId);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void destroyClient(GatewayClient client) {
        remove(client.getClientId());
    }

    public int getCurrentClientCount() {
        return currentClientCount.get();
    }

    /**
     * Sends a server error to every client, closes them and clears the map
     */
    public void disconnectAllClients() {
        // The write lock is held for the whole shutdown so no add or lookup sees a half-cleared
        // map; the nested remove calls take the same write lock again, which
        // ReentrantReadWriteLock allows for the owning thread.
        lock.writeLock().lock();
        try {
            ClientGenericErrorResponseMessage errorMessage = new ClientGenericErrorResponseMessage();
            errorMessage.setErrorType(ErrorType.ServerError);
            errorMessage.setRequestMessageType(MessageType.Unknown);
            // The clients are taken out of the map first: a client whose session is already closed
            // is removed from the map by this thread while it is told, and the map's iterator
            // would fail.
            List<GatewayClient> allClients = new ArrayList<GatewayClient>();
            // Trove iterators need advance() before value() on each step.
            TLongObjectIterator clientIt = clientsMap.iterator();
            while (clientIt.hasNext()) {
                clientIt.advance();
                allClients.add((GatewayClient) clientIt.value());
            }
            for (GatewayClient client : allClients) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Sending server failure message to client " + client.getClientId());
                }
                // The same error message object is sent to every client, each of which is closed
                // after sending.
                client.sendAndClose(errorMessage);
                if (logger.isDebugEnabled()) {
                    logger.debug("Closing session for client " + client.getClientId());
                }
            }
            // Removal runs as a separate pass only after every client has been sent the error.
            for (GatewayClient client : allClients) {
                remove(client.getClientId());
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns whatever client is stored on the session under Constants.CLIENT_HANDLE, or null if
     * none is set. It can return a client that has already been removed from the map.
     */
    public static GatewayClient get(IoSession session) {
        return (GatewayClient) session.getAttribute(Constants.CLIENT_HANDLE);
    }
}
