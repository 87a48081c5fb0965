package com.galvitix.electroserver4.servers.adapters;

import java.util.concurrent.ExecutorService;

import org.picocontainer.defaults.AbstractComponentAdapter;
import org.picocontainer.defaults.AssignabilityRegistrationException;
import org.picocontainer.defaults.LifecycleStrategy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom {@link ComponentAdapter} base class to manage executor services used
 * by components in ES4. Its main responsibility is to close down thread pools
 * when needed so that servers can be completely shutdown.
 * 
 * @see com.galvitix.electroserver4.servers.config.ThreadPoolConfiguration
 */
public abstract class ExecutorServiceComponentAdapter extends AbstractComponentAdapter implements LifecycleStrategy {
    private static final Logger logger = LoggerFactory.getLogger(ServerComponentAdapter.class);

    /**
     * Create {@link ComponentAdapter} for specified key and type of component.
     * 
     * @param componentKey Component key to dynamically create this component.
     * @param componentImplementation Type of instance created.
     * 
     * @throws AssignabilityRegistrationException Unused exception.
     */
    public ExecutorServiceComponentAdapter(Object componentKey, Class componentImplementation) throws AssignabilityRegistrationException {
        super(componentKey, componentImplementation);
    }

    /* (non-Javadoc)
     * @see org.picocontainer.defaults.LifecycleStrategy#hasLifecycle(java.lang.Class)
     */
    public boolean hasLifecycle(Class type) {
        // Always true, so the container calls dispose on every executor this adapter provides.
        return true;
    }

    /* (non-Javadoc)
     * @see org.picocontainer.defaults.LifecycleStrategy#start(java.lang.Object)
     */
    public void start(Object component) {
        // Nothing to do on start
    }

    /* (non-Javadoc)
     * @see org.picocontainer.defaults.LifecycleStrategy#stop(java.lang.Object)
     */
    public void stop(Object component) {
        // Nothing to do on stop; the pool is shut down on dispose
    }

    /* (non-Javadoc)
     * @see org.picocontainer.defaults.LifecycleStrategy#dispose(java.lang.Object)
     */
    public void dispose(Object component) {
        // The cast relies on subclasses only ever returning ExecutorService instances. shutdown
        // lets already-submitted tasks finish, but does not wait for them or interrupt them.
        logger.debug("disposing {}", component);
        ((ExecutorService) component).shutdown();
    }
}
