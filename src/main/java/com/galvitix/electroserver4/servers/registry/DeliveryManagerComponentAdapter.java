/*
 * Supplies the container with a single DeliveryManagerImpl, registered under the DeliveryManager
 * key, and pulls that manager's collaborators from the container each time it is requested.
 */
package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.entities.ConnectedUsers;
import com.galvitix.electroserver4.entities.managers.DeliveryManager;
import com.galvitix.electroserver4.entities.managers.DeliveryManagerImpl;

import org.picocontainer.PicoContainer;
import org.picocontainer.PicoInitializationException;
import org.picocontainer.PicoIntrospectionException;
import org.picocontainer.defaults.AbstractComponentAdapter;

class DeliveryManagerComponentAdapter extends AbstractComponentAdapter {

    /**
     * Created once per adapter, so every lookup returns this same instance.
     */
    private final DeliveryManagerImpl manager = new DeliveryManagerImpl();

    DeliveryManagerComponentAdapter() {
        super(DeliveryManager.class, DeliveryManagerImpl.class);
    }

    public Object getComponentInstance(PicoContainer container) throws PicoInitializationException, PicoIntrospectionException {
        // Dependencies are set again on every request, so the manager uses whatever ConnectedUsers
        // and Gateways the given container currently resolves.
        manager.setConnectedUsers((ConnectedUsers) container.getComponentInstanceOfType(ConnectedUsers.class));
        manager.setGateways((Gateways) container.getComponentInstanceOfType(Gateways.class));
        return manager;
    }

    /**
     * Performs no checks, so a missing dependency only shows up when getComponentInstance runs.
     */
    public void verify(PicoContainer container) throws PicoIntrospectionException {
    }
}
