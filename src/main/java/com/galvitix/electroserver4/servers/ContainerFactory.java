package com.galvitix.electroserver4.servers;

import org.picocontainer.PicoContainer;

/**
 * Creates PicoContainer to configure servers.
 * 
 */
public interface ContainerFactory {
    /**
     * Implementations supply the container from which servers are configured.
     */
    PicoContainer create();
}
