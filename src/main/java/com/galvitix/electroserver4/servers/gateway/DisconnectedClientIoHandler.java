/*
 * Serves clients whose gateway session spans many short connections. newDisconnectedClient
 * registers a DisconnectedGatewayClient with Clients and, if the initial connection response
 * succeeds, stores it by hash id and schedules a check every 60 seconds that drops it once it has
 * had no connections for idleClientTimeout. Each received message attaches its connection to the
 * client and each close detaches it, while a connection silent for quietConnectionTimeout seconds
 * is closed. Closing a connection does not end the client; only the scheduled check or a refused
 * start calls clientDisconnected.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.entities.DisconnectedGatewayClient;
import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.ClientMessageToRegistryForwarder;
import com.galvitix.electroserver4.utils.NetworkTools;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoSession;

public class DisconnectedClientIoHandler extends AbstractClientIoHandler {
    public static final String HASH_ID = "disconnected.hashId";

    private final Map<String, DisconnectedGatewayClient> disconnectedClients =
            new ConcurrentHashMap<String, DisconnectedGatewayClient>();

    private final ScheduledExecutorService scheduler;

    private final long idleClientTimeout;

    private final long quietConnectionTimeout;

    public DisconnectedClientIoHandler(RegistryConnections connections, Clients clients, GatewayConfiguration configuration,
                                       ClientMessageToRegistryForwarder forwarder, State state,
                                       ScheduledExecutorService scheduler) {

        super(connections, state, forwarder, configuration, clients);

        this.scheduler = scheduler;
        // The idle timeout is in milliseconds (default 120000) and the quiet timeout is in seconds
        // (default 300), since it feeds setIdleTime. A non-numeric property makes Long.parseLong
        // throw and construction fail.
        idleClientTimeout = getProperty("es4.http.client.idle-timeout", TimeUnit.SECONDS.toMillis(120));
        quietConnectionTimeout = getProperty("es4.http.client.quiet-timeout", 300);

        if (logger.isInfoEnabled()) {
            logger.info("ClientIoHandler constructed");
        }
    }

    private static long getProperty(String key, long defaultValue) {
        return Long.parseLong(System.getProperty(key, String.valueOf(defaultValue)));
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
        // BOTH_IDLE fires once the connection has neither read nor written for that many seconds.
        session.setIdleTime(IdleStatus.BOTH_IDLE, (int) quietConnectionTimeout);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        // The inherited sessionIdle is the adapter's default, so only the close below acts.
        super.sessionIdle(session, status);
        logger.debug("Closing {} due to quietness", session);
        session.close();
    }

    @Override
    public void messageReceived(IoSession session, Object object) throws Exception {
        // Null when the session carries no client yet; the connection is attached before dispatch
        // so replies can use it.
        DisconnectedGatewayClient client = getClient(session);
        if (null != client) {
            client.addConnection(session);
        }
        // Retrieval requests only attach the connection and are kept away from the base dispatch,
        // whose type checks and getters this class does not support.
        if (!(object instanceof DisconnectedMessageRetrieval)) {
            super.messageReceived(session, object);
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        final DisconnectedGatewayClient client = getClient(session);
        if (null != client) {
            client.removeConnection(session);
        }

        // The inherited sessionClosed is the adapter's default, so the client and its stored
        // messages survive the close.
        super.sessionClosed(session);
    }

    private static DisconnectedGatewayClient getClient(IoSession session) {
        return (DisconnectedGatewayClient) Clients.get(session);
    }

    public DisconnectedGatewayClient newDisconnectedClient(IoSession session, Protocol protocol) {
        SecurityTokens tokens = new SecurityTokens();

        DisconnectedGatewayClient client = new DisconnectedGatewayClient(
            NetworkTools.convertAddressToUniqueId((InetSocketAddress) session.getRemoteAddress()),
            tokens.getHashId(), protocol,
            this);
        clients.add(client);

        ClientConnectionResponseMessage response = sendInitialConnectionResponse(client, tokens);
        if (response.isSuccessful()) {
            // Stored under the hash id written as a decimal string, the form getClient(String)
            // looks up.
            disconnectedClients.put(Long.toString(response.getHashId()), client);
            // The first check runs 60 seconds after creation and then every 60 seconds; the
            // returned future is handed to the client.
            client.setIdleControlFuture(scheduler.scheduleWithFixedDelay(new AbandonedClientRunnable(client),
                                                                         60, 60, TimeUnit.SECONDS));
            return client;
        }

        // refused: the response goes out on this connection, which then closes
        response.setDisconnectClientAfterSending(true);
        // The refused client is given this connection and then removed at once, and the caller
        // gets null.
        client.addConnection(session);
        clientDisconnected(client);
        return null;
    }

    @Override
    public void clientDisconnected(GatewayClient client) {
        // Removing a key that is not stored is harmless, so this also runs for refused clients
        // that were never put in the map.
        disconnectedClients.remove(Long.toString(((DisconnectedGatewayClient) client).getSessionId()));
        super.clientDisconnected(client);
    }

    public DisconnectedGatewayClient getClient(String id) {
        return disconnectedClients.get(id);
    }

    /**
     * Each run refreshes lastSeen while the client has any connection. For example, with a 120000
     * ms timeout, a client connected at the 60 s check and unconnected afterwards shows 60000 ms
     * idle at 120 s and is dropped at the 180 s check.
     */
    private class AbandonedClientRunnable implements Runnable {
        private final DisconnectedGatewayClient client;

        private volatile long lastSeen;

        private AbandonedClientRunnable(DisconnectedGatewayClient client) {
            lastSeen = System.currentTimeMillis();
            this.client = client;
        }

        public void run() {
            if (client.hasConnections()) {
                lastSeen = System.currentTimeMillis();
            }

            long idle = System.currentTimeMillis() - lastSeen;
            if (idle >= idleClientTimeout) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Dropping stored messages for {} due to idleness", client);
                }
                clientDisconnected(client);
            }
        }
    }
}
