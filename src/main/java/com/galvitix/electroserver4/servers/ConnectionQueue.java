package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.messages.internal.InternalMessage;

import java.util.Collection;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.mina.common.WriteFuture;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-safe collection of connections used to load balance writes to multiple
 * connections.
 * 
 * @param <T> Type of connection held by this queue.
 */
public class ConnectionQueue<T extends AbstractConnection> {
    private final static Logger logger = LoggerFactory.getLogger(ConnectionQueue.class);

    /**
     * A copy-on-write set: closeAll iterates a snapshot, so removing during the loop does not
     * throw. A duplicate add is ignored here but still queued twice below.
     */
    private final Collection<T> allConnections = new CopyOnWriteArraySet<T>();
    /**
     * 500 is only the initial capacity. The queue is unbounded. Ordering uses write counts at the
     * moment elements are compared, and is not re-evaluated as counts change.
     */
    private final BlockingQueue<T> availableConnections = new PriorityBlockingQueue<T>(500, new Comparator<T>() {
        public int compare(T o1, T o2) {
            return o1.getIoSession().getScheduledWriteRequests() - o2.getIoSession().getScheduledWriteRequests();
        }
    });

    /**
     * Return the size of this ConnectionQueue. This is the number of total
     * connections contained in the underlying collection.
     * 
     * @return number of connections in the collection
     */
    public int size() {
        return allConnections.size();
    }

    /**
     * Adds a connection to this collection and makes it available for messages
     * to be routed.
     * 
     * @param connection Server connection to add.
     */
    public void add(T connection) {
        allConnections.add(connection);
        availableConnections.add(connection);
    }

    /**
     * Removes the connection from the collection if it exists in the
     * collection. This is used to remove dead or disconnected connections.
     * 
     * @param connection Server connection to remove.
     */
    public void remove(T connection) {
        // remove also takes the connection out of availableConnections. A connection already taken
        // by write at that moment is not requeued, because it is dead. Only the first
        // removal marks it dead.
        if (allConnections.remove(connection)) {
            connection.setDead(true);
            availableConnections.remove(connection);
        }
    }

    /**
     * Closes all connections contained in the underlying collection and removes
     * them form the collection.
     */
    public void closeAll() {
        // Each connection is marked dead before it is closed, so a concurrent write will not
        // requeue it.
        for (T connection : allConnections) {
            remove(connection);
            connection.close();
        }
    }

    /**
     * Returns the next available connection from the underlying collection. If
     * not available this will block until a connection becomes available.
     * 
     * @return Server connection used as a Client.
     */
    private T nextConnection() {
        try {
            // Blocks with no timeout when no connection is queued, including when the queue is
            // empty.
            return availableConnections.take();
        } catch (InterruptedException ex) {
            // The interrupt surfaces as an unchecked exception to the caller of write.
            throw new RuntimeException("Interrupted while waiting for a connection", ex);
        }
    }

    /**
     * Obtains the next connection until available and writes out the
     * InternalMessage. If the connection is not dead it is then added back to
     * the availableConnections queue; if that fails the connection is removed
     * and closed.
     * 
     * @param message The InternalMessage to send out a connection.
     * 
     * @return WriteFuture object for completion of the write
     * 
     * @see {@link IoSession#write(Object)}
     */
    public WriteFuture write(InternalMessage message) {
        // While taken, this connection is out of the queue. Concurrent writers get another
        // connection or block.
        T connection = nextConnection();
        WriteFuture future = connection.write(message);
        // The dead check comes after the write, so a connection removed while it was taken is not
        // put back.
        if (!connection.isDead() && !availableConnections.add(connection)) {
            logger.error("Unable to add connection back to available queue.");
            remove(connection);
            connection.close();
        }
        return future;
    }
}
