package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.entities.DefaultGatewayClient;
import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.messages.client.event.ClientSessionIdleEvent;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.ClientMessageToRegistryForwarder;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;

public class ClientIoHandler extends AbstractClientIoHandler {

    public ClientIoHandler(RegistryConnections registryConnections,
                           Clients clients,
                           GatewayConfiguration configuration,
                           ClientMessageToRegistryForwarder forwarder,
                           State state) {
        super(registryConnections, state, forwarder, configuration, clients);

        if (logger.isInfoEnabled()) {
            logger.info("ClientIoHandler constructed");
        }

    }

    /**
     * Called by MINA once a connection has been established.
     *
     * @param ioSession The MINA session representing the connection
     */
    @Override
    public void sessionOpened(IoSession ioSession) throws Exception {

        if (logger.isInfoEnabled()) {
            logger.info("ClientIoHandler.sessionOpened");
        }

        PolicyFileConfiguration config = configuration.getPolicyConfiguration();
        if (config.isEnabled()) {
            sendCrossDomainPolicy(ioSession);
        }

        GatewayClient client = new DefaultGatewayClient(ioSession);
        clients.add(client);

        if (sendInitialConnectionResponse(client, new SecurityTokens()).isSuccessful()) {
            ioSession.setIdleTime(IdleStatus.READER_IDLE, configuration.getClientIdleDisconnectTime());
        } else {
            // close this session
            ioSession.close();
        }
    }

    /**
     * The connection has been idle for too long, so send an idle event and
     * close the connection once it has been written. The idle time is taken
     * from the configuration.
     *
     * @param ioSession
     * @param idleStatus
     */
    @Override
    public void sessionIdle(IoSession ioSession, IdleStatus idleStatus) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("ClientIoHandler.sessionIdle called");
        }

        WriteFuture future = ioSession.write(new ClientSessionIdleEvent());
        future.addListener(IoFutureListener.CLOSE);
    }

    /**
     * One of the 3 connection related methods (opening, closing, idle). The
     * connection has been dropped, so the client is destroyed and the
     * registry is told if needed.
     *
     * @param ioSession
     */
    @Override
    public void sessionClosed(IoSession ioSession) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("ClientIoHandler.sessionClosed called");
        }

        clientDisconnected(Clients.get(ioSession));
    }
}
