/*
 * Builds ElectroServerApiImpl subclasses by constructor injection, taking components from the
 * shared parent container plus the given bridge.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.ElectroServerApiImpl;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoContainer;
import org.picocontainer.defaults.DefaultPicoContainer;

public class ApiFactory {
    private final PicoContainer container;

    public ApiFactory(PicoContainer container) {
        this.container = container;
    }

    public <T extends ElectroServerApiImpl> T newInstance(Class<T> clazz, BaseBridge bridge) {
        // A fresh child container per call keeps each bridge registration local, so a later call
        // never sees an earlier bridge.
        MutablePicoContainer container = new DefaultPicoContainer(this.container);
        container.registerComponentImplementation("api", clazz);
        container.registerComponentInstance(bridge);
        return (T) container.getComponentInstance("api");
    }
}
