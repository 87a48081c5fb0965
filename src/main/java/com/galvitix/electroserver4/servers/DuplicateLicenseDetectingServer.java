package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.entities.License;

/**
 * Server that takes in a license and is able to detect if two instances of the
 * same server are running using the same license id.
 * 
 */
public interface DuplicateLicenseDetectingServer extends Server {
    /**
     * Notify the other servers using the same license id that they should shut
     * down.
     */
    void notifyServerOfDuplication();

    /**
     * Start the ping that will check all the servers whose liveness rely on a
     * specific license id.
     */
    void startDuplicateServerPing();

    /**
     * Stop the ping that checks to see if other servers are running that use
     * the same license id.
     */
    void stopDuplicateServerPing();

    /**
     * Returns the license that the server is using.
     * 
     * @return The license of the server.
     */
    License getLicense();
}
