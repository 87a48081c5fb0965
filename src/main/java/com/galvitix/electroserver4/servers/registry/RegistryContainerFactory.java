/*
 * Builds and runs the registry's PicoContainer tree. A root container holds the startup objects,
 * configuration, database engine and configuration service. A child container holds the registry
 * server, the optional web admin server, and the managers and factories. start must run before
 * stop, because stop uses the container field that start assigns. The database and web server
 * engines are loaded by class name through class loaders made from their library directories, and
 * a missing engine class ends startup with a StartUpException.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.bootstrap.LifecycleControl;
import com.galvitix.electroserver4.entities.ApiFactory;
import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.PeopleImpl;
import com.galvitix.electroserver4.entities.Users;
import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.entities.managers.DefaultExtensionManager;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.FloodingFilterManager;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.entities.managers.RoomEventFactory;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.entities.managers.UserSecurityManager;
import com.galvitix.electroserver4.extensions.ExtensionFactory;
import com.galvitix.electroserver4.extensions.LoginEventFactory;
import com.galvitix.electroserver4.extensions.LogoutEventFactory;
import com.galvitix.electroserver4.extensions.ManagedObjectFactoryFactory;
import com.galvitix.electroserver4.extensions.PluginFactory;
import com.galvitix.electroserver4.extensions.UserVariableEventFactory;
import com.galvitix.electroserver4.servers.AbstractContainerFactory;
import com.galvitix.electroserver4.servers.RunningStandalone;
import com.galvitix.electroserver4.servers.Server;
import com.galvitix.electroserver4.servers.StartupExceptions;
import com.galvitix.electroserver4.servers.adapters.ServerComponentAdapter;
import com.galvitix.electroserver4.servers.db.DatabaseServer;
import com.galvitix.electroserver4.servers.filesystem.EsFileSystem;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfigurationService;
import com.galvitix.electroserver4.servers.registry.transactions.TransactionHandler;
import com.galvitix.electroserver4.servers.registry.transactions.TransactionHandlerImpl;
import com.galvitix.electroserver4.utils.ClassLoaderFactory;

import java.util.concurrent.ExecutorService;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.Parameter;
import org.picocontainer.Startable;
import org.picocontainer.defaults.CachingComponentAdapter;
import org.picocontainer.defaults.ComponentParameter;
import org.picocontainer.defaults.ConstantParameter;

public class RegistryContainerFactory extends AbstractContainerFactory implements Startable {

    /**
     * Created once in the constructor from the database and web server library directories, and
     * used only to load the engine classes by name.
     */
    private final ClassLoader derbyClassLoader;
    private final ClassLoader jettyClassLoader;
    private final RegistryConfiguration configuration;
    private final boolean standalone;
    private final LifecycleControl lifecycleControl;
    private final StartupExceptions startupExceptions;
    /**
     * Holds the root container. It is null until start runs, so calling stop first throws
     * NullPointerException.
     */
    private MutablePicoContainer container;


    public RegistryContainerFactory(RegistryConfiguration configuration,
                                    boolean standalone,
                                    LifecycleControl lifecycleControl,
                                    StartupExceptions startupExceptions) {
        this.configuration = configuration;
        this.standalone = standalone;
        this.lifecycleControl = lifecycleControl;
        this.startupExceptions = startupExceptions;
        this.derbyClassLoader = ClassLoaderFactory.createClassLoader(Constants.DATABASE_SERVER_LIBRARY_DIRECTORY);
        this.jettyClassLoader = ClassLoaderFactory.createClassLoader(Constants.WEB_SERVER_LIBRARY_DIRECTORY);
    }


    @Override
    public void start() {
        // The root is built first so that the child made in addRegistryServerContainer can resolve
        // components registered in it, such as the configuration.
        container = createCoreContainer();
        addRegistryServerContainer(container);
        container.start();
    }

    @Override
    public void stop() {
        // Stops and disposes the container first, and only then runs the inherited MBean
        // unregistration.
        container.stop();
        container.dispose();
        unregisterComponentMBeans();
    }

    public MutablePicoContainer createCoreContainer() {
        // Starts from the base container built by AbstractContainerFactory, then adds objects that
        // already exist instead of letting the container construct them.
        MutablePicoContainer root = super.create();

        root.registerComponentInstance(startupExceptions);
        root.registerComponentInstance(lifecycleControl);
        root.registerComponentInstance(configuration);
        // Wrapping the flag gives it its own type, so dependents can receive it by type
        // resolution.
        root.registerComponentInstance(new RunningStandalone(standalone));

        try {
            // CachingComponentAdapter keeps the one engine instance it creates, so every dependent
            // on DatabaseServer shares it. The engine is registered under the DatabaseServer key
            // with the class loaded through derbyClassLoader.
            root.registerComponent(new CachingComponentAdapter(new ServerComponentAdapter(DatabaseServer.class, derbyClassLoader.loadClass("com.galvitix.electroserver4.servers.db.derby.DerbyEngine"))));
        } catch (ClassNotFoundException e) {
            throw new StartUpException(e);
        }
        // The first four constructor arguments are resolved by type. The fifth is pinned to the
        // component registered under the ExecutorService key.
        root.registerComponentImplementation(
                RegistryConfigurationService.class,
                RegistryConfigurationService.class,
                new Parameter[]{
                        new ComponentParameter(),
                        new ComponentParameter(),
                        new ComponentParameter(),
                        new ComponentParameter(),
                        new ComponentParameter(ExecutorService.class)
                });

        return root;
    }

    public MutablePicoContainer addRegistryServerContainer(MutablePicoContainer parent) {
        // A child container can use every component of its parent, while the parent cannot see the
        // child's components.
        MutablePicoContainer container = parent.makeChildContainer();
        // Web admin is on when the es4.webadmin.enabled system property is unset. Only the exact
        // string true keeps it on, so TRUE or yes turns it off.
        if ("true".equals(System.getProperty("es4.webadmin.enabled", "true"))) {
            try {
                container.registerComponent(new CachingComponentAdapter(new ServerComponentAdapter(Server.class,
                        jettyClassLoader.loadClass("com.galvitix.electroserver4.servers.webserver.jetty.JettyEngine"))));
            } catch (ClassNotFoundException e) {
                throw new StartUpException(e);
            }
        }

        // Cached so the registry server is built once and shared.
        container.registerComponent(new CachingComponentAdapter(new ServerComponentAdapter(RegistryServer.class, RegistryServer.class)));
        container.registerComponentImplementation(ExtensionFactory.class);
        container.registerComponentImplementation(LoginEventFactory.class);
        container.registerComponentImplementation(LogoutEventFactory.class);
        container.registerComponentImplementation(ManagedObjectFactoryFactory.class);
        container.registerComponentImplementation(PluginFactory.class);
        container.registerComponentImplementation(UserVariableEventFactory.class);
        // ApiFactory receives this child container itself, which is the local variable shadowing
        // the container field, not the root held by that field.
        container.registerComponentImplementation(ApiFactory.class, ApiFactory.class,
                new Parameter[]{new ConstantParameter(container)});

        // GatewaysImpl needs a RegistryConfiguration and a ScheduledExecutorService, and both must
        // be resolvable here or in the root container.
        container.registerComponentImplementation(GatewaysImpl.class);
        container.registerComponentImplementation(ExtensionManager.class, DefaultExtensionManager.class);

        container.registerComponentImplementation(IdleMonitorFactory.class);
        container.registerComponentImplementation(BuddyListManager.class);
        container.registerComponentImplementation(PeopleImpl.class);
        container.registerComponentImplementation(ConnectedUsers.class);
        container.registerComponentImplementation(Users.class);
        // The delivery and user event managers are built by their own adapters and cached, so each
        // is created once.
        container.registerComponent(new CachingComponentAdapter(new DeliveryManagerComponentAdapter()));
        container.registerComponent(new CachingComponentAdapter(new UserEventManagerComponentAdapter()));
        container.registerComponentImplementation(GatewayConnections.class);
        // TransactionHandlerImpl also receives this child container directly, followed by three
        // components resolved by type.
        container.registerComponentImplementation(TransactionHandler.class, TransactionHandlerImpl.class,
                new Parameter[]{
                        new ConstantParameter(container),
                        new ComponentParameter(),
                        new ComponentParameter(),
                        new ComponentParameter()
                });
        container.registerComponentImplementation(UserSecurityManager.class);
        container.registerComponentImplementation(GameManager.class);
        container.registerComponentImplementation(RoomManager.class);
        container.registerComponentImplementation(RoomEventFactory.class);
        container.registerComponentImplementation(LanguageFilterManager.class);
        container.registerComponentImplementation(FloodingFilterManager.class);
        container.registerComponentImplementation(EsFileSystem.class);
        // start does not keep the returned child; only the root is stored in the field.
        return container;
    }
}
