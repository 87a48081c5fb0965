package com.galvitix.electroserver4.servers;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple thread-safe object wrapping any exceptions encountered on startup
 * allowing multiple threads to emit exceptions instead of holding on to the
 * first one encountered.
 * 
 */
public class StartupExceptions {
    /**
     * Guarded by this object's lock. Every mutator is synchronized.
     */
    private final Collection<Exception> startupExceptions = new ArrayList<Exception>();

    /**
     * Add an exception that was thrown while starting a server.
     * 
     * @param e The exception that was thrown; should be non-null. This is not
     *            enforced.
     */
    public synchronized void add(Exception e) {
        // A null is stored as given.
        startupExceptions.add(e);
    }

    /**
     * Indicate whether no exceptions were thrown while starting the server.
     * 
     * @return {@code true} if no exceptions were thrown, {@code false}
     *         otherwise
     */
    public synchronized boolean isEmpty() {
        return startupExceptions.isEmpty();
    }

    /**
     * Return the collection of exceptions that were encountered during
     * startup.
     * 
     * @return Collection of exceptions; should not be <code>null</code>.
     */
    public Collection<Exception> getAll() {
        // Returns the backing list itself, not a copy. Callers iterating it while other threads
        // may still add must hold this object's lock.
        return startupExceptions;
    }

    /**
     * Insert all the supplied startup exceptions into this instance of
     * StartupExceptions.
     * 
     * @param ex Startup exceptions to aggregate in this instance of
     *            StartupExceptions
     */
    public synchronized void addAll(Collection<Exception> ex) {
        startupExceptions.addAll(ex);
    }
}
