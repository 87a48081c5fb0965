package com.galvitix.electroserver4.servers.adapters;

import com.galvitix.electroserver4.servers.config.ConfigurationBase;

import java.util.Collections;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.picocontainer.ComponentAdapter;
import org.picocontainer.PicoContainer;
import org.picocontainer.PicoInitializationException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.defaults.AssignabilityRegistrationException;
import org.picocontainer.defaults.UnsatisfiableDependenciesException;

/**
 * Custom {@link ComponentAdapter} that creates a
 * {@link ScheduledThreadPoolExecutor} for ES4 servers. The registered class for
 * this component is: {@link ScheduledExecutorService}. Disposing of this
 * provided component shuts the executor down.
 * 
 */
public class ScheduledThreadPoolExecutorComponentAdapter extends ExecutorServiceComponentAdapter {
    /**
     * Create this {@link ComponentAdapter} and register ScheduledExecutorService
     * as the provided component and ScheduledThreadPoolExecutor as the
     * implementation class.
     * 
     * @throws AssignabilityRegistrationException Unused exception
     */
    public ScheduledThreadPoolExecutorComponentAdapter() throws AssignabilityRegistrationException {
        // The key is the interface, so components that depend on ScheduledExecutorService receive
        // this pool.
        super(ScheduledExecutorService.class, ScheduledThreadPoolExecutor.class);
    }

    /* (non-Javadoc)
     * @see org.picocontainer.ComponentAdapter#getComponentInstance(org.picocontainer.PicoContainer)
     */
    public Object getComponentInstance(PicoContainer container) throws PicoInitializationException, PicoIntrospectionException {
        // This assumes that the ConfigurationBase is already registered
        final ConfigurationBase configuration = (ConfigurationBase) container.getComponentInstanceOfType(ConfigurationBase.class);

        // The core size is fixed by configuration, and the scheduler's queue is unbounded. If
        // ConfigurationBase were absent, the lookup would yield null and this line would throw
        // NullPointerException. verify checks for that first.
        return new ScheduledThreadPoolExecutor(configuration.getThreadPoolConfiguration().getSchedulerCorePoolSize());
    }

    /* (non-Javadoc)
     * @see org.picocontainer.ComponentAdapter#verify(org.picocontainer.PicoContainer)
     */
    public void verify(PicoContainer container) throws PicoIntrospectionException {
        // Fails fast at verification with a dependency error, instead of failing later when the
        // pool is first created.
        final ComponentAdapter adapter = container.getComponentAdapterOfType(ConfigurationBase.class);
        if (null == adapter) {
            throw new UnsatisfiableDependenciesException(this, Collections.singleton(ConfigurationBase.class), container);
        }
    }
}
