package com.galvitix.electroserver4.servers.adapters;

import com.galvitix.electroserver4.servers.config.ConfigurationBase;
import com.galvitix.electroserver4.servers.config.ThreadPoolConfiguration;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.picocontainer.ComponentAdapter;
import org.picocontainer.PicoContainer;
import org.picocontainer.PicoInitializationException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.defaults.AssignabilityRegistrationException;
import org.picocontainer.defaults.UnsatisfiableDependenciesException;

/**
 * Custom {@link ComponentAdapter} that creates a {@link ThreadPoolExecutor} for
 * ES4 servers. The registered class for this component is:
 * {@link ExecutorService}.
 * 
 */
public class ThreadPoolExecutorComponentAdapter extends ExecutorServiceComponentAdapter {
    /**
     * Create this {@link ComponentAdapter} and register ExecutorService as the
     * provided component and ThreadPoolExecutor as the implementation
     * class.
     * 
     * @throws AssignabilityRegistrationException Unused exception.
     */
    public ThreadPoolExecutorComponentAdapter() throws AssignabilityRegistrationException {
        // The key is the ExecutorService interface, so components that depend on ExecutorService
        // receive this pool.
        super(ExecutorService.class, ThreadPoolExecutor.class);
    }

    /* (non-Javadoc)
     * @see org.picocontainer.ComponentAdapter#getComponentInstance(org.picocontainer.PicoContainer)
     */
    public Object getComponentInstance(PicoContainer container) throws PicoInitializationException, PicoIntrospectionException {
        // This assumes that the ConfigurationBase is already registered
        final ConfigurationBase configuration = (ConfigurationBase) container.getComponentInstanceOfType(ConfigurationBase.class);

        final ThreadPoolConfiguration threadPoolConfiguration = configuration.getThreadPoolConfiguration();
        // A SynchronousQueue holds no tasks. Each submit goes to an idle thread or starts a new
        // one up to the maximum pool size. Past that, the default policy throws
        // RejectedExecutionException. Threads above the core size end after 60 s idle.
        return new ThreadPoolExecutor(threadPoolConfiguration.getWorkerCorePoolSize(), threadPoolConfiguration.getWorkerMaximumPoolSize(), 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    /* (non-Javadoc)
     * @see org.picocontainer.ComponentAdapter#verify(org.picocontainer.PicoContainer)
     */
    public void verify(PicoContainer container) throws PicoIntrospectionException {
        // Checks at verification time that a ConfigurationBase adapter exists. Otherwise
        // getComponentInstance would hit a null configuration.
        final ComponentAdapter adapter = container.getComponentAdapterOfType(ConfigurationBase.class);
        if (null == adapter) {
            throw new UnsatisfiableDependenciesException(this, Collections.singleton(ConfigurationBase.class), container);
        }
    }
}
