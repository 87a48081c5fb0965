package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.Constants;

/**
 * A server is a UI-agnostic container for all of the server components.
 * 
 */
public interface Server {
    /**
     * Initialize this server.
     */
    void init();

    /**
     * Start any IoServices this server manages.
     * 
     * @throws Exception
     */
    void start() throws Exception;

    /**
     * Stop any IoServices this server manages.
     * 
     * @throws Exception
     */
    void stop() throws Exception;

    /**
     * Stop accepting new connections.
     */
    void pause();

    /**
     * Resume accepting new connections if {@link Server#pause()} has been
     * called.
     */
    void resume();

    /**
     * Completely shutdown the server.
     */
    void shutdown();

    /**
     * Returns the server state.
     * 
     * @return The server state of this server.
     */
    Constants.ServerState getServerState();
}
