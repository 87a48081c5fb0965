package com.galvitix.electroserver4.servers.gateway;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.GatewayClient;
import com.galvitix.electroserver4.entities.SecurityTokens;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.client.event.ClientEncryptionStateChangeEvent;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientCrossDomainPolicyResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.crypto.Base64IoFilter;
import com.galvitix.electroserver4.protocol.crypto.RrxCryptoIoFilter;
import com.galvitix.electroserver4.servers.config.PolicyFileConfiguration;
import com.galvitix.electroserver4.servers.gateway.config.GatewayConfiguration;
import com.galvitix.electroserver4.servers.gateway.transactions.ClientMessageToRegistryForwarder;

import java.net.InetSocketAddress;

import org.apache.mina.common.IoFilterChain;
import org.apache.mina.common.IoSession;

public abstract class AbstractClientIoHandler extends AbstractGatewayClientIoHandler {

    protected final State state;
    protected final ClientMessageToRegistryForwarder forwarder;
    protected final GatewayConfiguration configuration;
    protected final Clients clients;

    public AbstractClientIoHandler(RegistryConnections registryConnections,
            State state,
            ClientMessageToRegistryForwarder forwarder,
            GatewayConfiguration configuration,
            Clients clients) {
        super(registryConnections, clients);
        this.state = state;
        this.forwarder = forwarder;
        this.configuration = configuration;
        this.clients = clients;
    }

    /**
     * Builds and sends the initial connection response to the client. The
     * response fails if the gateway is not running.
     */
    protected ClientConnectionResponseMessage sendInitialConnectionResponse(GatewayClient client, SecurityTokens tokens) {
        ClientConnectionResponseMessage message = new ClientConnectionResponseMessage();
        message.setMessageNumber(0);

        // assume we are good to start
        message.setSuccessful(true);

        if (state.getServerState() != Constants.ServerState.RUNNING) {
            if (logger.isInfoEnabled()) {
                logger.info("Message received BUT Gateway is not in the RUNNING state: [" + state.getServerState() + "]");
            }

            message.setSuccessful(false);
            message.setError(ErrorType.GatewayPaused);
        } else {
            // hold the security tokens
            client.setSecurityTokens(tokens);

            // set the hashId
            message.setHashId(client.getSecurityTokens().getHashId());

            // the prime and base of the client's tokens, which its key exchange uses
            message.setPrime(tokens.getPrime().toString());
            message.setBase(tokens.getBase().toString());
        }

        client.send(message);
        return message;
    }

    /**
     * All messages from the client get processed here.
     *
     * @param session The MINA session representing the connection
     * @param object The message sent by the client
     * @throws Exception Subclasses may throw exceptions
     */
    public void messageReceived(IoSession session, Object object) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug("ClientIoHandler.messageReceived");
        }

        // make sure we have the right type of message
        if (!(object instanceof com.galvitix.electroserver4.messages.client.ClientMessage)) {
            throw new Exception("Message object isn't of type Message?!");
        }

        com.galvitix.electroserver4.messages.client.ClientMessage message = (com.galvitix.electroserver4.messages.client.ClientMessage) object;

        // get the data we'll need downstream
        GatewayClient client = Clients.get(session);

        switch (message.getMessageType()) {
            case EncryptionStateChange:
                modifyCryptoState(session, client, (ClientEncryptionStateChangeEvent) message);
                break;
            case CrossDomainRequest:
                sendCrossDomainPolicy(session);
                break;
            default:
                forward(session, message, client);
                break;
        }
    }

    private void forward(IoSession session, com.galvitix.electroserver4.messages.client.ClientMessage message, GatewayClient client) {
        // set the request id... useful for async transactions
        message.setRequestId(message.getMessageNumber());

        // if we are a login request, then set the protocol and hashId
        if (message.getMessageType() == MessageType.ClientLoginRequest) {
            ClientLoginRequestMessage loginMessage = (ClientLoginRequestMessage) message;
            loginMessage.setProtocol((Protocol) session.getAttribute(Protocol.class.getName()));
            loginMessage.setHashId(client.getSecurityTokens().getHashId());
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Processing client message...");
        }

        // forward all the way down the chain
        forwarder.forward(session, message);
    }

    private void modifyCryptoState(IoSession session, GatewayClient client, ClientEncryptionStateChangeEvent event) {
        IoFilterChain chain = session.getFilterChain();

        boolean ready = client.getSecurityTokens().isReadyToEncrypt();
        boolean active = chain.contains("encryption");

        // we're already on
        if (active) {
            if (event.isOn()) {
                logger.warn("encryption is already on");
                sendCryptoError(client, session);
            } else {
                chain.remove("encryption");
                if (chain.contains("base64")) {
                    chain.remove("base64");
                }
            }
        } else {
            if (event.isOn()) {
                if (ready) {
                    Protocol protocol = (Protocol) session.getAttribute(Protocol.class.getName());

                    chain.addBefore("protocolSpecific", "encryption", new RrxCryptoIoFilter());
                    if (protocol == Protocol.PositionalText) {
                        chain.addBefore("encryption", "base64", new Base64IoFilter());
                    }
                } else {
                    logger.warn("key exchange not complete, cannot enable encryption");
                    sendCryptoError(client, session);
                }
            } else {
                logger.warn("encryption is not on, cannot turn off");
                sendCryptoError(client, session);
            }
        }
    }

    private void sendCryptoError(GatewayClient client, IoSession session) {
        ClientGenericErrorResponseMessage error = new ClientGenericErrorResponseMessage();
        error.setErrorType(ErrorType.InvalidCryptoState);
        sendError(error, session, client);
    }

    /**
     * An exception occurred in the system. Ignorable IO exceptions (such as a
     * connection reset by the peer) are only logged. For any other exception
     * a generic error is sent to the client along with the request message
     * type and the request id if available, and the client is advised to
     * disconnect. If no client is attached to the session, the session is
     * closed.
     *
     * @param session The MINA session representing the connection
     * @param throwable The exception that was thrown
     * @throws Exception Subclasses may throw an exception if they need to
     */
    @Override
    public void exceptionCaught(IoSession session, Throwable throwable) throws Exception {
        // quietly log some exceptions of a certain type
        if (isIgnorableIOException(throwable)) {
            if (logger.isDebugEnabled()) {
                logger.debug("ClientIoHandler.exceptionCaught", throwable);
            }
        } else {
            if (logger.isWarnEnabled()) {
                logger.warn("ClientIoHandler.exceptionCaught", throwable);
            }

            GatewayClient client = Clients.get(session);
            if (null != client) {
                ClientGenericErrorResponseMessage error = new ClientGenericErrorResponseMessage();

                error.setErrorType(ErrorType.GenericError);
                error.setDisconnectClientAfterSending(true);

                AbstractClientIoHandler.sendError(error, session, client);
            } else {
                session.close();
            }
        }
    }

    private static void sendError(ClientGenericErrorResponseMessage error, IoSession session, GatewayClient client) {
        MessageType mt = (MessageType) session.getAttribute(Constants.MESSAGE_TYPE);
        if (null == mt) {
            mt = MessageType.Unknown;
        }
        error.setRequestMessageType(mt);

        Integer requestId = (Integer) session.getAttribute(Constants.REQUEST_ID);
        if (null != requestId) {
            error.setRequestId(requestId);
        }

        client.send(error);
    }

    protected void sendCrossDomainPolicy(IoSession session) {
        PolicyFileConfiguration config = configuration.getPolicyConfiguration();

        ClientCrossDomainPolicyResponseMessage message = new ClientCrossDomainPolicyResponseMessage();
        if (config.isCustomFileEnabled()) {
            message.setCustomFileEnabled(true);
            message.setCustomFileContents(config.getCustomFileContents());
        } else {
            message.setPort(((InetSocketAddress) session.getLocalAddress()).getPort());
        }

        session.write(message);
    }
}
