/*
 * Gives the common API implementation the EventApi type and adds nothing else. Every collaborator
 * the constructor receives goes straight to ElectroServerApiImpl, so all EventApi calls run the
 * inherited methods.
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

public class EventApiImpl extends ElectroServerApiImpl implements EventApi {

    /**
     * The arguments are passed up in the same order they arrive. If the parent constructor's
     * parameters change, this call and the matching one in ManagedObjectFactoryApiImpl must change
     * with it.
     */
    public EventApiImpl(BaseBridge bridge, Gateways gateways, RoomManager roomManager, People people, ScheduledExecutorService scheduledExecutorService, LanguageFilterManager languageFilterManager, EsFileSystem fileSystem, GameManager gameManager, BuddyListManager buddyListManager, UserEventManager eventManager) {
        super(bridge, gateways, roomManager, people, scheduledExecutorService, languageFilterManager, fileSystem, gameManager, buddyListManager, eventManager);
    }

}
