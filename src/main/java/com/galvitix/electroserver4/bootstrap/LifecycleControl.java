package com.galvitix.electroserver4.bootstrap;

/**
 * Lets a running server stop or restart the whole process. Main's controller implements it and
 * exposes it as a JMX standard MBean, so it must stay public and declare exactly these operations.
 */
public interface LifecycleControl {

    /**
     * Stops the running server.
     */
    void shutdown();

    /**
     * Stops the running server and starts it again in the same JVM.
     */
    void restart();
}
