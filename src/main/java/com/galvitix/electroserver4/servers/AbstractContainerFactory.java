package com.galvitix.electroserver4.servers;

import com.galvitix.electroserver4.LowMemoryListener;
import com.galvitix.electroserver4.servers.adapters.ScheduledThreadPoolExecutorComponentAdapter;
import com.galvitix.electroserver4.servers.adapters.ThreadPoolExecutorComponentAdapter;
import com.galvitix.electroserver4.utils.memory.MemoryWarningSystem;

import java.lang.management.ManagementFactory;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.nanocontainer.remoting.jmx.DynamicMBeanProvider;
import org.nanocontainer.remoting.jmx.JMXExposingComponentAdapterFactory;
import org.nanocontainer.remoting.jmx.NamingConventionConstructingProvider;
import org.nanocontainer.remoting.jmx.TypedObjectNameFactory;
import org.picocontainer.MutablePicoContainer;
import org.picocontainer.defaults.CachingComponentAdapter;
import org.picocontainer.defaults.CachingComponentAdapterFactory;
import org.picocontainer.defaults.DefaultComponentAdapterFactory;
import org.picocontainer.defaults.DefaultPicoContainer;

/**
 * Creates a base set of components to get started configuring ES4 servers.
 * 
 */
public abstract class AbstractContainerFactory implements ContainerFactory {
    /* (non-Javadoc)
     * @see com.galvitix.electroserver4.servers.ContainerFactory#create()
     */
    public MutablePicoContainer create() {
        final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        // The caching factory wraps the JMX-exposing factory, so each implementation registered
        // through this container is built once and exposed through the platform MBean server.
        // Object names use the "com.galvitix.electroserver4" domain.
        final MutablePicoContainer container = new DefaultPicoContainer(new CachingComponentAdapterFactory(
                new JMXExposingComponentAdapterFactory(new DefaultComponentAdapterFactory(), mBeanServer,
                new DynamicMBeanProvider[] { new NamingConventionConstructingProvider(new TypedObjectNameFactory(
                "com.galvitix.electroserver4")) })));
        // Caching adapters make every dependent share one pool instance. Without them, each lookup
        // would build a new thread pool.
        container.registerComponent(new CachingComponentAdapter(new ThreadPoolExecutorComponentAdapter()));
        container.registerComponent(new CachingComponentAdapter(new ScheduledThreadPoolExecutorComponentAdapter()));
        container.registerComponentImplementation(MemoryWarningSystem.class);
        container.registerComponentImplementation(LowMemoryListener.class);
        // Components that need an MBeanServer receive the same platform server used above.
        container.registerComponentInstance(MBeanServer.class, mBeanServer);
        return container;
    }

    /**
     * Unregisters the MBeans of the exposed components (named "com.galvitix.electroserver4:type=" and
     * the class name). The JMX-exposing adapters never unregister them, so without this a restart
     * in the same JVM fails. Call it after disposing the containers.
     */
    public static void unregisterComponentMBeans() {
        final MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
        try {
            for (ObjectName name : mBeanServer.queryNames(new ObjectName("com.galvitix.electroserver4:type=*"), null)) {
                mBeanServer.unregisterMBean(name);
            }
        } catch (JMException e) {
            throw new IllegalStateException(e);
        }
    }
}
