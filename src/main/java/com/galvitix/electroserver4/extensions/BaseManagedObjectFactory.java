/*
 * Default managed object factory: it stores the ManagedObjectFactoryApi passed to setApi and
 * leaves init, releaseObject and destroy empty.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.ManagedObjectFactoryApi;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

public abstract class BaseManagedObjectFactory implements ManagedObjectFactory, ManagedObjectFactoryLifeCycle {

    private ManagedObjectFactoryApi api;

    public void init(EsObjectRO parameters) {
    }

    /**
     * Returns a new plain Object on each call, so a subclass that pools objects or builds real
     * ones must override this.
     */
    public Object acquireObject(EsObjectRO parameters) {
        return new Object();
    }

    public void releaseObject(Object object) {
    }

    public void destroy() {
    }

    public ManagedObjectFactoryApi getApi() {
        return api;
    }

    public void setApi(ManagedObjectFactoryApi api) {
        this.api = api;
    }

}
