/*
 * Base MINA handler for gateway client connections. It supplies a per-class logger, a disconnect
 * routine that drops a client from the shared Clients registry and, when the client's flag asks
 * for it, tells the registry over RegistryConnections. It also has a test that separates routine
 * socket drops from real errors. Subclasses call clientDisconnected when a client's session ends.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalClientDisconnectedMessage;

import java.io.IOException;

import org.apache.mina.common.IoHandlerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractGatewayClientIoHandler extends IoHandlerAdapter {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final RegistryConnections connections;

    private final Clients clients;

    public AbstractGatewayClientIoHandler(RegistryConnections registryConnections, Clients clients) {
        this.connections = registryConnections;
        this.clients = clients;
    }

    /**
     * The client is removed from Clients first and unconditionally, so it leaves the local
     * registry even when isNotifyRegistryOnDisconnect is false and no message is sent.
     */
    protected void clientDisconnected(GatewayClient client) {
        clients.destroyClient(client);
        if (client.isNotifyRegistryOnDisconnect()) {
            // get the clientId
            long clientId = client.getClientId();

            // fire message off to registry
            InternalClientDisconnectedMessage clientDisconnected = new InternalClientDisconnectedMessage(clientId);
            if (logger.isInfoEnabled()) {
                logger.info("ClientIoHandler.sessionClosed informing registry that clientId: " + clientId + " has dropped.");
            }
            DeliveryDetail deliveryDetail = new DeliveryDetail(clientId, -1);
            connections.write(deliveryDetail, clientDisconnected);
        }
    }

    /**
     * True only for an IOException with a non-null message matching one of the listed peer-drop
     * texts. The forcibly-closed text is matched as a suffix, so prefixed variants still count;
     * the others must match exactly, so a null message or any other wording is treated as a real
     * error.
     */
    protected static boolean isIgnorableIOException(Throwable throwable) {
        String message = throwable.getMessage();
        return null != message &&
               (throwable instanceof IOException)
               && (message.endsWith("An existing connection was forcibly closed by the remote host")
                   || "Connection reset by peer".equals(message)
                   || "Connection timed out".equals(message)
                   || "Broken pipe".equals(message)
                   // Windows-specific message
                   || ("An established connection was aborted by the software in your host machine".equals(message))
            );
    }
}
