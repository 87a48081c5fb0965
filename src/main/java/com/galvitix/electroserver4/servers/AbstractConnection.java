package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.messages.internal.InternalMessage;

import org.apache.mina.common.IoSession;
import org.apache.mina.common.WriteFuture;

/**
 * Useful base class for {@link AbstractConnection} implementations. Handles
 * common handling of IoSession interaction so that subclasses can specialize.
 * 
 */
public class AbstractConnection {
    private final IoSession ioSession;
    /**
     * Volatile because ConnectionQueue.remove can set this flag on one thread while
     * ConnectionQueue.write reads it on another.
     */
    private volatile boolean dead;

    /**
     * Create a new Connection for the specified MINA session.
     * 
     * @param ioSession The connected session this connection represents.
     */
    public AbstractConnection(IoSession ioSession) {
        this.ioSession = ioSession;
    }

    /**
     * Write the supplied internal message.
     * 
     * @param m The message to write out this connection.
     * 
     * @return Future object to test the resulting asynchronous write to the
     *         socket.
     */
    public WriteFuture write(InternalMessage m) {
        // The write is asynchronous. It returns at once, and the future reports when the message
        // actually left.
        return ioSession.write(m);
    }

    /**
     * Close the connection.
     */
    public void close() {
        // Closing does not mark the connection dead. ConnectionQueue.remove does that.
        ioSession.close();
    }

    /**
     * Get the underlying MINA session.
     * 
     * @return The underlying session.
     */
    public IoSession getIoSession() {
        return ioSession;
    }

    /**
     * Return true if the connection has been marked as dead.
     * 
     * @return True if dead.
     */
    boolean isDead() {
        return dead;
    }

    /**
     * Mark this connection as dead or not.
     * 
     * @param dead True if disconnected, false otherwise.
     */
    void setDead(boolean dead) {
        this.dead = dead;
    }
}
