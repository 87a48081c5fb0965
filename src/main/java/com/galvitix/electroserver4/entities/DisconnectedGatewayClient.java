/*
 * Gateway client whose network connection can come and go. Outgoing messages are written to the
 * attached IoSession if there is one; otherwise they wait in a queue until addConnection attaches
 * a session and drains them. Only one connection is accepted at a time, and a second one gets a
 * negative InitializeStreamingResponse and is closed. Failed writes put their message back in the
 * queue. Once sendAndClose sets closeSession, each completed write closes its connection and then
 * reports this client to the DisconnectedClientIoHandler.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.servers.gateway.DisconnectedClientIoHandler;
import com.galvitix.electroserver4.servers.gateway.InitializeStreamingResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;

import org.apache.mina.common.IoFuture;
import org.apache.mina.common.IoFutureListener;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisconnectedGatewayClient implements GatewayClient {

    private static final Logger logger =
            LoggerFactory.getLogger(DisconnectedGatewayClient.class);

    private final long clientId;
    /**
     * Holds messages sent while no connection is attached, plus messages whose write failed, in
     * FIFO order until addConnection drains them.
     */
    private final BlockingQueue<Message> messages =
            new LinkedBlockingQueue<Message>();
    /**
     * Holds at most one session, because addConnection adds only when the list is empty. The check
     * and the add share a lock on the list.
     */
    private final List<IoSession> connections =
            Collections.synchronizedList(new ArrayList<IoSession>());
    private final long sessionId;
    private final Protocol protocol;
    private final DisconnectedClientIoHandler handler;
    private volatile SecurityTokens securityTokens;
    private volatile boolean notifyRegistryOnDisconnect = false;
    /**
     * Set only by sendAndClose and never cleared here. From then on every write through send
     * closes its connection when it completes.
     */
    private volatile boolean closeSession = false;
    /**
     * Null until setIdleControlFuture is called; disconnected cancels it.
     */
    private ScheduledFuture<?> idleControlFuture;

    public DisconnectedGatewayClient(long clientId, long sessionId, Protocol protocol,
                                     DisconnectedClientIoHandler handler) {
        this.clientId = clientId;
        this.sessionId = sessionId;
        this.protocol = protocol;
        this.handler = handler;
    }

    private void enqueue(Message message) {
        try {
            // put does not block on this unbounded queue. An interrupt still restores the thread's
            // flag and is rethrown as an unchecked exception.
            messages.put(message);
            logger.debug("queued {}", message);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    public void send(Message message) {
        IoSession connection = getConnection();
        if (null == connection) {
            enqueue(message);
        } else {
            // closeSession is read at call time, so a message sent before sendAndClose does not
            // close the connection.
            send(connection, message, closeSession);
        }
    }

    private void send(final IoSession connection, final Message message, final boolean closeSession) {
        logger.debug("writing {} via {}", message, connection);
        connection.write(message).addListener(new IoFutureListener() {
            public void operationComplete(IoFuture future) {
                // With the close flag set, the connection is closed whether or not the write
                // succeeded, and a failed final message is not queued again.
                if (closeSession) {
                    close(connection);
                } else if (((WriteFuture) future).isWritten()) {
                    logger.debug("write complete - {}", message);
                } else {
                    logger.debug("write failed, re-enqueing {}", message);
                    // The failed message goes to the tail of the queue and waits for the next
                    // drain in addConnection.
                    enqueue(message);
                }
            }
        });
    }

    private void close(IoSession connection) {
        logger.debug("Will close connection {}", connection);
        connection.close().addListener(
                new IoFutureListener() {
                    public void operationComplete(IoFuture future) {
                        // The handler is told about the disconnect only after the close future
                        // completes, whatever its outcome.
                        handler.clientDisconnected(DisconnectedGatewayClient.this);
                    }
                }
        );
    }

    private IoSession getConnection() {
        synchronized (connections) {
            // Writes always use the first session; an empty list means the message gets queued.
            return connections.isEmpty() ? null : connections.get(0);
        }
    }

    public void addConnection(final IoSession session) {
        boolean accepted;
        synchronized (connections) {
            // The check and the add happen under one lock, so two racing sessions cannot both be
            // accepted. The positive response is written before the session is added, so it goes
            // out ahead of any drained message.
            accepted = connections.isEmpty();
            if (accepted) {
                logger.debug("Adding connection {}", session);
                session.write(new InitializeStreamingResponse(true));
                connections.add(session);
            }
        }
        if (accepted) {
            List<Message> messages = new ArrayList<Message>();
            // drainTo empties the queue into a local list, so each queued message is handed out
            // once here.
            this.messages.drainTo(messages);
            for (int i = 0; i < messages.size(); i++) {
                // Only the last drained message carries the close flag. For example, with three
                // queued messages and closeSession set, only the write at index 2 closes the
                // connection.
                send(session, messages.get(i), closeSession && i == messages.size() - 1);
            }
        } else {
            logger.debug("Connections exist, closing... {} ", connections);
            // The refusal is written first, and the session closes only after that write
            // completes. If the client is closing anyway, close(session) also notifies the
            // handler.
            session.write(new InitializeStreamingResponse(false)).addListener(new IoFutureListener() {
                public void operationComplete(IoFuture future) {
                    if (closeSession) {
                        close(session);
                    } else {
                        session.close();
                    }
                }
            });
        }
    }

    public void removeConnection(IoSession session) {
        logger.debug("Removing connection {}", session);
        // Neither closes the session nor touches the queue; later sends queue up until another
        // connection is added.
        connections.remove(session);
    }

    public boolean hasConnections() {
        return !connections.isEmpty();
    }

    public void sendAndClose(Message message) {
        // The flag is set before sending, so this message's write closes the connection. If no
        // connection exists, the last message drained later does it instead.
        closeSession = true;
        send(message);
    }

    public long getClientId() {
        return clientId;
    }

    public SecurityTokens getSecurityTokens() {
        return securityTokens;
    }

    public void setSecurityTokens(SecurityTokens securityTokens) {
        this.securityTokens = securityTokens;
    }

    public boolean isNotifyRegistryOnDisconnect() {
        return notifyRegistryOnDisconnect;
    }

    public void setNotifyRegistryOnDisconnect(boolean notifyRegistryOnDisconnect) {
        this.notifyRegistryOnDisconnect = notifyRegistryOnDisconnect;
    }

    public void setIdleControlFuture(ScheduledFuture<?> idleControlFuture) {
        this.idleControlFuture = idleControlFuture;
    }

    public void disconnected() {
        // cancel(true) may interrupt a running idle task; a refused client never got one.
        if (idleControlFuture != null) {
            idleControlFuture.cancel(true);
        }
    }

    public long getSessionId() {
        return sessionId;
    }

    public Protocol getProtocol() {
        return protocol;
    }

}
