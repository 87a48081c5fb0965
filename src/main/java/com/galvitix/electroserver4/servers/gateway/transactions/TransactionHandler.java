/*
 * Routes messages arriving from the registry to the gateway's handling code. Control messages
 * start, resume, pause or stop the GatewayServer directly. Every other message goes to the
 * transaction the base class finds for its type, and a ForwardToClientTransaction is handed to the
 * base alongside the PicoContainer. setGatewayServer must be called before any control message
 * arrives, because until then the server field is null.
 */
package com.galvitix.electroserver4.servers.gateway.transactions;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.internal.InternalRegistryGatewayControlMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.gateway.Clients;
import com.galvitix.electroserver4.servers.gateway.GatewayId;
import com.galvitix.electroserver4.servers.gateway.GatewayServer;
import com.galvitix.electroserver4.servers.transactions.Transaction;
import com.galvitix.electroserver4.servers.transactions.TransactionHandlerBase;

import org.apache.mina.common.IoSession;
import org.picocontainer.PicoContainer;

public class TransactionHandler extends TransactionHandlerBase<Transaction<IoSession>> {
    private GatewayServer server;

    public TransactionHandler(Clients clients, GatewayId gatewayId, PicoContainer container) {
        // The forwarding transaction is constructed directly with the clients and gateway id
        // rather than obtained from the container.
        super(new ForwardToClientTransaction(clients, gatewayId), container);
    }

    /**
     * Registers the three registry transactions by class. This must run before processMessage sees
     * these message types so they resolve to their transactions.
     */
    public void start() {
        register(MessageType.RegistryConnectionResponse, RegistryConnectionResponseTransaction.class);
        register(MessageType.RegistryLoginResponse, RegistryLoginResponseTransaction.class);
        register(MessageType.GatewayKickUserRequest, GatewayKickUserRequestTransaction.class);
    }

    public void processMessage(IoSession ioSession, InternalMessage registryMessage) {
        Message internalMessage = registryMessage.getMessage();
        // A message with no payload is rejected with an exception instead of being forwarded.
        if (internalMessage == null) {
            throw new RuntimeException("No internal message specified!");
        } else if (internalMessage instanceof InternalRegistryGatewayControlMessage) {
            InternalRegistryGatewayControlMessage irgcm = (InternalRegistryGatewayControlMessage) internalMessage;
            // Control request values other than these four match no case and are ignored.
            switch (irgcm.getControlRequest()) {
                case START:
                    server.doStart();
                    break;
                case RESUME:
                    server.resume();
                    break;
                case PAUSE:
                    server.pause();
                    break;
                case STOP:
                    server.stop();
                    break;
            }
        } else {
            // The transaction receives the whole InternalMessage rather than just its payload,
            // since transactions such as the forwarding one also read the delivery details.
            Transaction<IoSession> transaction = findTransactionForMessage(internalMessage);
            transaction.execute(registryMessage, ioSession);
        }
    }

    public void setGatewayServer(GatewayServer gatewayServer) {
        server = gatewayServer;
    }
}
