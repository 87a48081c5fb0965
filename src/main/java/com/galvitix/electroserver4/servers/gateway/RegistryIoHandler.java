/*
 * Handles MINA events for the gateway's registry sessions. When a session opens it adds the
 * internal-protocol codec in socket mode and sends a registration request with the gateway name
 * and id. Every InternalMessage received is passed to the TransactionHandler. When a session
 * closes, the connection is removed from RegistryConnections. If none remain and the server is not
 * already STOPPED, the gateway stops, drops its clients and listener, clears its id and starts
 * reconnecting. Any exception closes the session, which then runs the same close path.
 */
package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryConnectionRequestMessage;
import com.galvitix.electroserver4.protocol.internal.InternalMessageProtocolCodecFactory;
import com.galvitix.electroserver4.protocol.internal.InternalProtocolHandler;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.TransactionHandler;

import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistryIoHandler extends IoHandlerAdapter {

    private final static Logger logger = LoggerFactory.getLogger(RegistryIoHandler.class);
    private final ProtocolCodecFilter codecFilter;
    private final RunningStandalone standalone;
    private final GatewayConfiguration configuration;
    private final TransactionHandler handler;
    private final RegistryConnections connections;
    private final GatewayId gatewayId;
    private final State state;
    private final Clients clients;
    private final IoAcceptor acceptor;

    public RegistryIoHandler(RunningStandalone standalone, TransactionHandler handler, RegistryConnections connections, GatewayId gatewayId, State state, Clients clients, GatewayConfiguration configuration, IoAcceptor acceptor) {
        this.standalone = standalone;
        this.handler = handler;
        this.connections = connections;
        this.gatewayId = gatewayId;
        this.state = state;
        this.clients = clients;
        this.configuration = configuration;
        this.acceptor = acceptor;

        // One codec filter is built here and shared by every registry session, using the charset
        // from the gateway configuration.
        InternalMessageProtocolCodecFactory internalMessageProtocolCodecFactory = new InternalMessageProtocolCodecFactory(new InternalProtocolHandler(), this.configuration.getInternalCharset());
        codecFilter = new ProtocolCodecFilter(internalMessageProtocolCodecFactory);
    }

    @Override
    public void sessionOpened(IoSession ioSession) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("RegistryIoHandler.sessionOpened");
        }

        // Only socket sessions need encoding; a VmPipe session passes message objects directly
        // between its ends.
        if (!standalone.isStandalone()) {
            ioSession.getFilterChain().addLast("protocol", codecFilter);
        }

        // Now the registry is connected as long as we know about it we can
        // do our duty and send it a few details
        long gatewayId = this.gatewayId.getId();

        // get the gateway name
        String gatewayName = configuration.getName();

        // Send the InternalRegistryConnectionRequestMessage to the Registry
        InternalRegistryConnectionRequestMessage requestMessage = new InternalRegistryConnectionRequestMessage();
        requestMessage.setGatewayName(gatewayName);
        requestMessage.setGatewayId(gatewayId);

        // The id is read as it stands, so after a lost registry it is -1 until the registry
        // answers.
        InternalMessage wrappedRequest = new InternalMessage(gatewayId, requestMessage);
        ioSession.write(wrappedRequest);
    }

    @Override
    public void messageReceived(IoSession ioSession, Object object) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("RegistryIoHandler.messageReceived: " + object);
        }

        if (object instanceof InternalMessage) {
            InternalMessage message = (InternalMessage) object;

            handler.processMessage(ioSession, message);
        } else {
            // Any non-InternalMessage makes MINA report the exception to exceptionCaught below,
            // which closes the session.
            throw new RuntimeException("Message from Registry must be of type RegistryMessage to be processed! Message recieved was of type '" + object.getClass() + "'!");
        }
    }

    @Override
    public void sessionClosed(IoSession ioSession) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("RegistryIoHandler.sessionClosed");
        }

        // This is the connection that connectionAttemptFinished stored on the session.
        RegistryConnection connection = (RegistryConnection) ioSession.getAttribute(Constants.REGISTRY_CONNECTION_HANDLE);

        int remainingConnections = connections.destroyRegistryConnection(connection);

        // We are what keeps this gateway alive so we need to report
        // on the status of the registry connection.
        if ((remainingConnections == 0) && (state.getServerState() != Constants.ServerState.STOPPED)) {
            dumpUsersAndAttempRegistryConnection();
        }
    }

    /**
     * The order matters. The state is set to STOPPED first, so later session closes skip this
     * path. Clients are disconnected and the acceptor unbound, so no client stays on a gateway
     * without a registry. The id is cleared so RegistryConnections drops wrapped writes. Only then
     * does open() begin reconnecting.
     */
    private void dumpUsersAndAttempRegistryConnection() {
        if (logger.isInfoEnabled()) {
            logger.info("GatewayServer.stop");
        }

        state.setServerState(Constants.ServerState.STOPPED);

        clients.disconnectAllClients();

        // close the acceptor
        acceptor.unbindAll();

        // lose the gateway id
        gatewayId.setId(-1L);

        connections.open();
    }

    public void exceptionCaught(IoSession ioSession, Throwable throwable) throws Exception {
        // A remote host forcibly closing the connection is logged only at debug level; every other
        // throwable is logged as a warning.
        if (null != throwable.getMessage() && throwable.getMessage().endsWith("An existing connection was forcibly closed by the remote host")) {
            if (logger.isDebugEnabled()) {
                logger.debug("RegistryIoHandler.exceptionCaught", throwable);
            }
        } else {
            if (logger.isWarnEnabled()) {
                logger.warn("RegistryIoHandler.exceptionCaught", throwable);
            }
        }

        // Closing here leads to sessionClosed, which removes the connection and may start the
        // reconnect.
        ioSession.close();
    }
}
