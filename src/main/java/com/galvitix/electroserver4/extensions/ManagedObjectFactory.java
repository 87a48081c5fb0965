/*
 * Extension contract that hands out objects built from read-only arguments, takes them back
 * through releaseObject, and holds a ManagedObjectFactoryApi through a setter and getter.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.ManagedObjectFactoryApi;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

public interface ManagedObjectFactory {

    public Object acquireObject(EsObjectRO args);

    public void releaseObject(Object object);

    public ManagedObjectFactoryApi getApi();

    public void setApi(ManagedObjectFactoryApi api);
}
