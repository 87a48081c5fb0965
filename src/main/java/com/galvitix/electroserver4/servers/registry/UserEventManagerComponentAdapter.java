/*
 * Gives a PicoContainer a single UserEventManager built once at construction. Each lookup wires
 * that instance with the extension manager, event factory, connected users and gateways taken from
 * the container, then returns it.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.entities.managers.RoomEventFactory;
import com.galvitix.electroserver4.entities.managers.UserEventManager;

import org.picocontainer.PicoContainer;
import org.picocontainer.PicoInitializationException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.defaults.AbstractComponentAdapter;
import org.picocontainer.defaults.LifecycleStrategy;

class UserEventManagerComponentAdapter extends AbstractComponentAdapter implements LifecycleStrategy {

    private final UserEventManager manager;

    UserEventManagerComponentAdapter() {
        super(UserEventManager.class, UserEventManager.class);
        manager = new UserEventManager();
    }

    public Object getComponentInstance(PicoContainer container) throws PicoInitializationException, PicoIntrospectionException {
        // These dependencies are resolved again and set on every lookup, so the one shared manager
        // is re-wired with whatever the container holds at that moment.
        manager.setExtensionManager((ExtensionManager) container.getComponentInstanceOfType(ExtensionManager.class));
        manager.setEventFactory((RoomEventFactory) container.getComponentInstanceOfType(RoomEventFactory.class));
        manager.setConnectedUsers((ConnectedUsers) container.getComponentInstanceOfType(ConnectedUsers.class));
        manager.setGateways((Gateways) container.getComponentInstanceOfType(Gateways.class));
        return manager;
    }

    public void verify(PicoContainer container) throws PicoIntrospectionException {
    }

    /**
     * This reports lifecycle support for every type, while start, stop and dispose below do
     * nothing to the manager.
     */
    public boolean hasLifecycle(Class type) {
        return true;
    }

    public void dispose(Object component) {
    }

    public void start(Object component) {
    }

    public void stop(Object component) {
    }
}
