/*
 * Lists every wire message kind and maps each one to the single character that starts it on the
 * wire. Each kind also carries its request, response or event classification and whether it
 * requires login. Each constant registers itself in a static map while the enum initialises.
 * findEnumByIndicator uses that map to turn an incoming character back into a constant, which is
 * how ProtocolFilter handles the first character of each received message. Enum initialisation
 * fails if two constants share an indicator, so indicators stay unique.
 */
package com.galvitix.electroserver4.protocol;

import java.util.HashMap;
import java.util.Map;

public enum MessageType {

	/**
	 * Three-argument constants set requiresLogin explicitly. Two-argument ones default it to true,
	 * so only constants passing false, such as this one and ClientLoginRequest, report false.
	 */
	CrossDomainRequest('<', MessageClassification.Request, false),
	ClientCreateRoomRequest('Q', MessageClassification.Request),
	ClientJoinRoomRequest('J', MessageClassification.Request),
	ClientLoginRequest('L', MessageClassification.Request, false),
	ClientLogOutRequest('l', MessageClassification.Request),
	ClientAdditionalLoginRequest('$', MessageClassification.Request, false),
	ClientValidateAdditionalLoginRequest('%', MessageClassification.Request),
	ClientValidateAdditionalLoginResponse('&', MessageClassification.Request),
	ClientPublicMessageRequest('P', MessageClassification.Request),
	ClientPrivateMessageRequest('p', MessageClassification.Request),
	ClientLeaveRoomRequest('v', MessageClassification.Request),
         ClientCreateRoomVariableRequest('n', MessageClassification.Request),
         ClientDeleteRoomVariableRequest('N', MessageClassification.Request),
         ClientUpdateRoomVariableRequest('o', MessageClassification.Request),
         ClientGetZonesRequest('s', MessageClassification.Request),
         ClientGetRoomsInZoneRequest('t', MessageClassification.Request),
         ClientUpdateRoomDetailsRequest('h', MessageClassification.Request),
         ClientAddRoomOperatorRequest('A', MessageClassification.Request),
         ClientRemoveRoomOperatorRequest('B', MessageClassification.Request),
         ClientFindZoneAndRoomByNameRequest('D', MessageClassification.Request),
         ClientGetUsersInRoomRequest('k', MessageClassification.Request),
         ClientDeleteUserVariableRequest('H', MessageClassification.Request),
         ClientUpdateUserVariableRequest('I', MessageClassification.Request),
         ClientAddBuddyRequest('K', MessageClassification.Request),
         ClientRemoveBuddyRequest('M', MessageClassification.Request),
         ClientEvictUserFromRoomRequest('S', MessageClassification.Request),
         ClientGetUserCountRequest('0', MessageClassification.Request),
         ClientInvokePluginRequest('C', MessageClassification.Request),
         ClientCreateOrJoinGameRequest('(', MessageClassification.Request),
         ClientFindGamesRequest('*', MessageClassification.Request),
         ClientGetUserVariablesRequest('+', MessageClassification.Request),
         ClientAggregatePluginRequest('3', MessageClassification.Request),

	ConnectionResponse('c', MessageClassification.Response),
	CrossDomainResponse('>', MessageClassification.Response),
	JoinRoomResponse('j', MessageClassification.Response),
	ClientLoginResponse('m', MessageClassification.Response),
         ClientGetZonesResponse('b', MessageClassification.Response),
         ClientGetRoomsInZoneResponse('d', MessageClassification.Response),
         ClientGenericErrorResponse('e', MessageClassification.Response),
         ClientFindZoneAndRoomByNameResponse('g', MessageClassification.Response),
         ClientGetUsersInRoomResponse('F', MessageClassification.Response),
         ClientGetUserCountResponse('1', MessageClassification.Response),
         ClientCreateOrJoinGameResponse('_', MessageClassification.Response),
         ClientFindGamesResponse(')', MessageClassification.Response),
         ClientGetUserVariablesResponse('=', MessageClassification.Response),

	PublicMessageEvent('a', MessageClassification.Event),
	PrivateMessageEvent('r', MessageClassification.Event),
         ClientSessionIdleEvent('i', MessageClassification.Event),
         ClientJoinRoomEvent('R', MessageClassification.Event),
         ClientJoinZoneEvent('Z', MessageClassification.Event),
         ClientRoomUserUpdateEvent('U', MessageClassification.Event),
         ClientZoneUpdateEvent('V', MessageClassification.Event),
         ClientLeaveRoomEvent('W', MessageClassification.Event),
         ClientLeaveZoneEvent('X', MessageClassification.Event),
         RoomVariableUpdateEvent('q', MessageClassification.Event),
         ClientUpdateRoomDetailsEvent('E', MessageClassification.Event),
         ClientBuddyStatusUpdatedEvent('O', MessageClassification.Event),
         ClientUserEvictedFromRoomEvent('T', MessageClassification.Event),
         ClientUserVariableUpdateEvent('Y', MessageClassification.Event),
         ClientPluginMessageEvent('f', MessageClassification.Event),
         ClientCompositePluginMessageEvent('G', MessageClassification.Event),

         RegistryConnectToPreferredGatewayRequest('2', MessageClassification.Request),

    RegistryGatewayControlRequest('w', MessageClassification.Request, false),
	RegistryLoginRequest('x', MessageClassification.Request, false),

    RegistryConnectionRequest('@', MessageClassification.Request, false),


    ClientDisconnectedEvent('z', MessageClassification.Event, false),
    GatewayStartupExceptionsMessage('#', MessageClassification.Event, false),


    RegistryLoginResponse('y', MessageClassification.Response, false),

     RegistryConnectionResponse('!', MessageClassification.Response, false),

    GatewayKickUserRequest('^', MessageClassification.Request, false),
    /**
     * Indicators from 128 upward are given as cast integers because they have no printable ASCII
     * form. They must still not clash with any other constant's indicator.
     */
    GatewayStatsUpdateEvent((char) 128, MessageClassification.Event, false),
    GatewayStateChangeEvent((char) 129, MessageClassification.Event, false),

         /**
          * findEnumByIndicator reaches Unknown only through the indicator 'u'. A character with no
          * constant makes the lookup throw instead of falling back to Unknown.
          */
         Unknown('u', MessageClassification.Unknown, false),

    RtmpPlayVideo((char) 144, MessageClassification.Request),
    RtmpEventResponse((char) 145, MessageClassification.Response),
    RtmpRecordVideo((char) 146, MessageClassification.Request),
    RtmpPublishVideo((char) 147, MessageClassification.Request),
    RtmpUnpublishVideo((char) 148, MessageClassification.Request),
    RtmpAppendVideo((char) 149, MessageClassification.Request),
    RtmpStreamingStart((char) 150, MessageClassification.Event),
    RtmpStreamingStop((char) 151, MessageClassification.Event),

    DHInitiate((char) 152, MessageClassification.Request),
    DHPublicNumbers((char) 153, MessageClassification.Response),
    DHSharedModulusRequest((char) 154, MessageClassification.Request),
    DHSharedModulusResponse((char) 155, MessageClassification.Response),
    EncryptionStateChange((char) 156, MessageClassification.Event);

    /**
     * registerEnum fills this map while the constants are constructed. It must have no
     * initializer, because static field initializers in an enum run after all constants are built,
     * and an initializer here would replace the filled map with an empty one.
     */
    private static Map<Character, MessageType> messageTypes;

    private char indicator;
    private MessageClassification classification;
    private boolean requiresLogin;

    MessageType(char indicator, MessageClassification classification) {
        this(indicator, classification, true); // default
    }

    MessageType(char indicator, MessageClassification classification, boolean requiresLogin) {
        setIndicator(indicator);
        setClassification(classification);
        setRequiresLogin(requiresLogin);
        // The constructor reaches the static map through a static method because an enum
        // constructor may not refer to the enum's non-constant static fields directly.
        registerEnum(this);
    }


    public char getIndicator() {
        return indicator;
    }

    public void setIndicator(char indicator) {
        this.indicator = indicator;
    }

    public MessageClassification getClassification() {
        return classification;
    }

    private void setClassification(MessageClassification classification) {
        this.classification = classification;
    }

    private static void registerEnum(MessageType toAdd) {
        // The map is still null when the first constant registers, so it is created here, and
        // every later constant finds it in place.
        if(null == messageTypes) {
            messageTypes = new HashMap<Character, MessageType>();
        }
        // A repeated indicator throws during enum initialisation, so the MessageType class fails
        // to load and its first use raises ExceptionInInitializerError.
        if(messageTypes.containsKey(toAdd.getIndicator())) {
            throw new RuntimeException("Indicator type '" + toAdd.getIndicator() + "' is already used!");
        }
        // The key is the indicator the constant had when it was constructed. A later setIndicator
        // call changes the field but not this map key.
        messageTypes.put(toAdd.getIndicator(), toAdd);
    }

    public static MessageType findEnumByIndicator(char indicator) {
        // The char is autoboxed to a Character key. For example, 'J' returns ClientJoinRoomRequest
        // and (char) 152 returns DHInitiate.
        final MessageType messageType = messageTypes.get(indicator);
        if(null == messageType) {
            throw new RuntimeException("Unable to find message type for character '" + indicator + "'");
        }
        return messageType;
    }

    /**
     * Returns the flag given at construction, or the last value passed to the public setter. Each
     * constant is a single shared instance, so a change here is seen by every user of that type.
     */
    public boolean requiresLogin() {
        return this.requiresLogin;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }
}
