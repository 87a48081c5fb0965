package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.LanguageFilterManager;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.enumerations.LanguageFilterEntityType;
import com.galvitix.electroserver4.messages.client.request.ClientCreateRoomRequestMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.config.LanguageFilterWrapper;
import com.galvitix.electroserver4.services.languagefilter.LanguageFilter;

/**
 * Creates a room for the user, first checking its names against the zone and room name language
 * filter when one is configured.
 */
public class CreateRoomTransaction extends SinglePersonTransaction {

    private final LanguageFilterManager languageFilterManager;
    private final RoomManager roomManager;
    private final Gateways gateways;

    /**
     * Creates a new instance of <code>CreateRoomTransaction</code>.
     *
     * @param people a reference to the entity repository
     * @param lf a reference to the language filter engine
     * @param roomManager a reference to the room management engine
     * @param gateways a reference to the gateway management engine
     */
    public CreateRoomTransaction(People people, LanguageFilterManager lf, RoomManager roomManager,
            Gateways gateways) {
        super(people);
        this.languageFilterManager = lf;
        this.roomManager = roomManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage registryMessage, ConnectedUser user) {
        // Pull the message
        ClientCreateRoomRequestMessage createRoomMessage = (ClientCreateRoomRequestMessage) registryMessage.getMessage();

        //get the filter to use for zone and room names
        LanguageFilterWrapper filterWrapper = languageFilterManager.getDefaultFilter(LanguageFilterEntityType.ZoneAndRoomNames);
        // With no default filter configured, no names are checked and the room is created
        // directly.
        if (filterWrapper != null) {
            LanguageFilter languageFilter = filterWrapper.getFilter();

            //go through Zone Name, Room Name, and Room Description
            boolean checkFailed = false;
            // The zone name is checked only when the zone id is -1; any other zone id skips that
            // check.
            if (createRoomMessage.getZoneId() == -1) {
                if (!languageFilter.isStringValid(createRoomMessage.getZoneName())) {
                    checkFailed = true;
                }
            }

            // Checks stop at the first failure, and the single error sent back does not say which
            // field failed.
            if (!checkFailed) {
                if (!languageFilter.isStringValid(createRoomMessage.getRoomName())) {
                    checkFailed = true;
                }
            }

            if (!checkFailed) {
                // An empty or whitespace-only description skips the filter; a null description
                // would throw here.
                if ((createRoomMessage.getRoomDescription().trim().length() != 0) && (!languageFilter.isStringValid(createRoomMessage.getRoomDescription()))) {
                    checkFailed = true;
                }
            }

            //if check failed, send back appropriate errors
            if (checkFailed) {
                ClientGenericErrorResponseMessage errorMessage = new ClientGenericErrorResponseMessage();
                errorMessage.setErrorType(ErrorType.LanguageFilterCheckFailed);
                errorMessage.setRequestId(registryMessage.getRequestId());
                errorMessage.setRequestMessageType(MessageType.ClientCreateRoomRequest);
                gateways.sendMessageToUser(errorMessage, user);
                return;
            }
        }

        roomManager.createRoom(user, registryMessage.getRequestId(), createRoomMessage, -1);
    }
}
