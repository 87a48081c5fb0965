/*
 * Gives the common API implementation the ManagedObjectFactoryApi type and adds no behavior.
 * Acquiring and releasing managed objects, like every other call, resolves to the methods
 * inherited from ElectroServerApiImpl.
 */
package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.entities.BaseBridge;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.BuddyListManager;
import com.galvitix.electroserver4.entities.managers.GameManager;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.entities.managers.UserEventManager;
import com.galvitix.electroserver4.servers.filesystem.EsFileSystem;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.concurrent.ScheduledExecutorService;

public class ManagedObjectFactoryApiImpl extends ElectroServerApiImpl implements ManagedObjectFactoryApi {

    /**
     * The collaborators are forwarded unchanged, in the same order EventApiImpl uses. A change to
     * the parent constructor's signature has to be repeated in both subclasses.
     */
    public ManagedObjectFactoryApiImpl(BaseBridge bridge, Gateways gateways, RoomManager roomManager, People people, ScheduledExecutorService scheduledExecutorService, LanguageFilterManager languageFilterManager, EsFileSystem fileSystem, GameManager gameManager, BuddyListManager buddyListManager, UserEventManager eventManager) {
        super(bridge, gateways, roomManager, people, scheduledExecutorService, languageFilterManager, fileSystem, gameManager, buddyListManager, eventManager);
    }

}
