package com.galvitix.electroserver4.servers.adapters;

import com.galvitix.electroserver4.entities.exceptions.StartUpException;
import com.galvitix.electroserver4.servers.Server;

import org.picocontainer.defaults.ConstructorInjectionComponentAdapter;

/**
 * Builds a {@link Server} by constructor injection and drives its lifecycle from the container:
 * start runs init() then start(), stop runs stop(), and dispose runs shutdown(). Wrap it in a
 * CachingComponentAdapter, which is what calls these lifecycle methods.
 */
public class ServerComponentAdapter extends ConstructorInjectionComponentAdapter {

    public ServerComponentAdapter(Class componentKey, Class implementation) {
        super(componentKey, implementation);
    }

    public boolean hasLifecycle(Class type) {
        return true;
    }

    public void start(Object component) {
        Server server = (Server) component;
        server.init();
        try {
            server.start();
        } catch (Exception e) {
            throw new StartUpException(e);
        }
    }

    public void stop(Object component) {
        try {
            ((Server) component).stop();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void dispose(Object component) {
        ((Server) component).shutdown();
    }
}
