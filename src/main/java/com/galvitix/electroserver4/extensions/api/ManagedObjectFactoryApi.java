package com.galvitix.electroserver4.extensions.api;

/**
 * The Managed Object Factory API serves as the public interface to the ManagedObjectFactory plug-in. This allows objects to be spawned and returned to the factory.
 *
 */
public interface ManagedObjectFactoryApi extends ElectroServerApi {

}
