/*
 * Builds the client-side table that maps each message type to the codec for it, using the maps and
 * lookups it inherits from AbstractProtocolHandler. All registration happens once, in the
 * constructor. Every type except the cross-domain response is stored behind a
 * PrefixingMessageCodecDecorator rather than as the raw codec. Afterwards the instance is only
 * read through getMessageEncoder and getMessageDecoder, which throw for any type not registered
 * here. Each handler builds its own codec instances, so two handlers share no codec objects.
 */
package com.galvitix.electroserver4.protocol;

import static com.galvitix.electroserver4.protocol.MessageType.*;

import com.galvitix.electroserver4.protocol.codecs.external.ClientDHInitiateCodec;
import com.galvitix.electroserver4.protocol.codecs.external.ClientDHPublicNumbersCodec;
import com.galvitix.electroserver4.protocol.codecs.external.ClientDHSharedModulusCodec;
import com.galvitix.electroserver4.protocol.codecs.external.ClientEncryptionStateCodec;
import com.galvitix.electroserver4.protocol.codecs.external.ClientSessionIdleResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.external.ConnectionResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.external.CrossDomainPolicyCodec;
import com.galvitix.electroserver4.protocol.codecs.external.PrefixingMessageCodecDecorator;
import com.galvitix.electroserver4.protocol.codecs.internal.GatewayKickUserRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientAddBuddyRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientAddRoomOperatorRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientAggregatePluginRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientBuddyStatusUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientCompositePluginMessageEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientCreateOrJoinGameRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientCreateOrJoinGameResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientCreateRoomRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientCreateRoomVariableRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientDeleteRoomVariableRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientDeleteUserVariableRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientEvictUserFromRoomRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientFindGamesRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientFindGamesResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientFindZoneAndRoomByNameRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientFindZoneAndRoomByNameResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGenericErrorResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetRoomsInZoneRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetRoomsInZoneResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUserCountRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUserCountResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUserVariablesRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUserVariablesResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUsersInRoomRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetUsersInRoomResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetZonesRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientGetZonesResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientInvokePluginRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientJoinRoomEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientJoinRoomRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientJoinZoneEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLeaveRoomEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLeaveRoomRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLeaveZoneEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLogOutRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLoginRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientLoginResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientPluginMessageEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientPrivateMessageEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientPublicMessageEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientRemoveBuddyRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientRemoveRoomOperatorRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientRoomUserUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientRoomVariableUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientSendPrivateMessageCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientSendPublicMessageCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUpdateRoomDetailsEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUpdateRoomDetailsRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUpdateRoomVariableRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUpdateUserVariableRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUserEvictedFromRoomEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientUserVariableUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientValidateAdditionalLoginRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientValidateAdditionalLoginResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.ClientZoneUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.shared.RegistryConnectToPreferredGatewayCodec;

/**
 * Declared final, so no subclass can add or replace registrations. The set of supported types is
 * exactly the set registered in the constructor below.
 */
public final class ClientProtocolHandler extends AbstractProtocolHandler {

    /**
     * Each message type appears once in this list, so no call overwrites another. A repeated type
     * would silently replace the earlier codec, because registerCodec puts into HashMaps and the
     * last put wins.
     */
    public ClientProtocolHandler() {
        // This is the only registration that skips registerPrefixingCodec. Its codec is stored as
        // is, so encoding and decoding of this type go through CrossDomainPolicyCodec alone, with
        // no decorator around it.
        registerCodec(CrossDomainResponse, new CrossDomainPolicyCodec());
        // From here on the maps hold a decorator object, not the codec instance passed in. A
        // caller that needs the concrete codec cannot get it back from the lookup methods.
        registerPrefixingCodec(ConnectionResponse, new ConnectionResponseCodec());
        // The ClientSessionIdleEvent type is served by the codec class named
        // ClientSessionIdleResponseCodec. The pairing is decided only by this call.
        registerPrefixingCodec(ClientSessionIdleEvent, new ClientSessionIdleResponseCodec());
        // ClientLoginRequestCodec is told which message type it serves through its constructor
        // argument. The same class is used again for the additional login request, as a separate
        // instance.
        registerPrefixingCodec(ClientLoginRequest, new ClientLoginRequestCodec(ClientLoginRequest));
        // The codec is built with a literal false argument. What that flag selects is decided
        // inside ClientLoginResponseCodec.
        registerPrefixingCodec(ClientLoginResponse, new ClientLoginResponseCodec(false));
        // This is a second, independent ClientLoginRequestCodec, constructed with
        // ClientAdditionalLoginRequest, so any per-instance state is not shared with the one
        // above.
        registerPrefixingCodec(ClientAdditionalLoginRequest, new ClientLoginRequestCodec(ClientAdditionalLoginRequest));
        registerPrefixingCodec(ClientValidateAdditionalLoginRequest, new ClientValidateAdditionalLoginRequestCodec());
        registerPrefixingCodec(ClientValidateAdditionalLoginResponse, new ClientValidateAdditionalLoginResponseCodec());
        registerPrefixingCodec(ClientLogOutRequest, new ClientLogOutRequestCodec());
        // Outgoing public and private message requests use the Send codec classes, while the
        // matching events use separate Event codec classes. Each is keyed by its own type, so a
        // lookup for one never returns the other.
        registerPrefixingCodec(ClientPublicMessageRequest, new ClientSendPublicMessageCodec());
        registerPrefixingCodec(PublicMessageEvent, new ClientPublicMessageEventCodec());
        registerPrefixingCodec(ClientPrivateMessageRequest, new ClientSendPrivateMessageCodec());
        registerPrefixingCodec(PrivateMessageEvent, new ClientPrivateMessageEventCodec());
        registerPrefixingCodec(ClientCreateRoomRequest, new ClientCreateRoomRequestCodec());
        registerPrefixingCodec(ClientJoinRoomRequest, new ClientJoinRoomRequestCodec());
        // Request and response types in these pairs each get their own codec class and entry.
        // Removing one side leaves lookups for the other side working, while lookups for the
        // removed type throw.
        registerPrefixingCodec(ClientGetZonesRequest, new ClientGetZonesRequestCodec());
        registerPrefixingCodec(ClientGetZonesResponse, new ClientGetZonesResponseCodec());
        registerPrefixingCodec(ClientGetRoomsInZoneRequest, new ClientGetRoomsInZoneRequestCodec());
        registerPrefixingCodec(ClientGetRoomsInZoneResponse, new ClientGetRoomsInZoneResponseCodec());
        registerPrefixingCodec(ClientGetUsersInRoomRequest, new ClientGetUsersInRoomRequestCodec());
        registerPrefixingCodec(ClientGetUsersInRoomResponse, new ClientGetUsersInRoomResponseCodec());
        // The eviction request and the event announcing an eviction are distinct types with
        // distinct codecs, registered side by side here.
        registerPrefixingCodec(ClientEvictUserFromRoomRequest, new ClientEvictUserFromRoomRequestCodec());
        registerPrefixingCodec(ClientUserEvictedFromRoomEvent, new ClientUserEvictedFromRoomEventCodec());
        registerPrefixingCodec(ClientLeaveRoomRequest, new ClientLeaveRoomRequestCodec());
        registerPrefixingCodec(ClientUpdateRoomDetailsRequest, new ClientUpdateRoomDetailsRequestCodec());
        registerPrefixingCodec(ClientUpdateRoomDetailsEvent, new ClientUpdateRoomDetailsEventCodec());
        registerPrefixingCodec(ClientAddRoomOperatorRequest, new ClientAddRoomOperatorRequestCodec());
        registerPrefixingCodec(ClientRemoveRoomOperatorRequest, new ClientRemoveRoomOperatorRequestCodec());
        registerPrefixingCodec(ClientFindZoneAndRoomByNameRequest, new ClientFindZoneAndRoomByNameRequestCodec());
        registerPrefixingCodec(ClientFindZoneAndRoomByNameResponse, new ClientFindZoneAndRoomByNameResponseCodec());
        // These join, leave and update notifications are registered like the requests, wrapped in
        // the same decorator, and so reach the same lookup maps.
        registerPrefixingCodec(ClientJoinRoomEvent, new ClientJoinRoomEventCodec());
        registerPrefixingCodec(ClientJoinZoneEvent, new ClientJoinZoneEventCodec());
        registerPrefixingCodec(ClientRoomUserUpdateEvent, new ClientRoomUserUpdateEventCodec());
        registerPrefixingCodec(ClientZoneUpdateEvent, new ClientZoneUpdateEventCodec());
        registerPrefixingCodec(ClientLeaveRoomEvent, new ClientLeaveRoomEventCodec());
        registerPrefixingCodec(ClientLeaveZoneEvent, new ClientLeaveZoneEventCodec());
        // The three room-variable operations each have their own request type and codec.
        // RoomVariableUpdateEvent is keyed by a type name without the Client prefix that most
        // types here use.
        registerPrefixingCodec(ClientCreateRoomVariableRequest, new ClientCreateRoomVariableRequestCodec());
        registerPrefixingCodec(ClientUpdateRoomVariableRequest, new ClientUpdateRoomVariableRequestCodec());
        registerPrefixingCodec(ClientDeleteRoomVariableRequest, new ClientDeleteRoomVariableRequestCodec());
        registerPrefixingCodec(RoomVariableUpdateEvent, new ClientRoomVariableUpdateEventCodec());
        registerPrefixingCodec(ClientDeleteUserVariableRequest, new ClientDeleteUserVariableRequestCodec());
        registerPrefixingCodec(ClientUpdateUserVariableRequest, new ClientUpdateUserVariableRequestCodec());
        registerPrefixingCodec(ClientUserVariableUpdateEvent, new ClientUserVariableUpdateEventCodec());
        registerPrefixingCodec(ClientGetUserVariablesRequest, new ClientGetUserVariablesRequestCodec());
        registerPrefixingCodec(ClientGetUserVariablesResponse, new ClientGetUserVariablesResponseCodec());
        // Buddy and user-count entries follow the same pattern. Each call creates a fresh codec
        // and a fresh decorator for it.
        registerPrefixingCodec(ClientAddBuddyRequest, new ClientAddBuddyRequestCodec());
        registerPrefixingCodec(ClientRemoveBuddyRequest, new ClientRemoveBuddyRequestCodec());
        registerPrefixingCodec(ClientBuddyStatusUpdatedEvent, new ClientBuddyStatusUpdateEventCodec());
        registerPrefixingCodec(ClientGetUserCountRequest, new ClientGetUserCountRequestCodec());
        registerPrefixingCodec(ClientGetUserCountResponse, new ClientGetUserCountResponseCodec());
        // These are the plugin invocation and plugin message types, each with its own codec. The
        // composite and aggregate variants are separate types, not aliases.
        registerPrefixingCodec(ClientInvokePluginRequest, new ClientInvokePluginRequestCodec());
        registerPrefixingCodec(ClientAggregatePluginRequest, new ClientAggregatePluginRequestCodec());
        registerPrefixingCodec(ClientPluginMessageEvent, new ClientPluginMessageEventCodec());
        registerPrefixingCodec(ClientCompositePluginMessageEvent, new ClientCompositePluginMessageEventCodec());
        // The generic error response is registered like any other type, so decoding or encoding it
        // requires this entry to be present.
        registerPrefixingCodec(ClientGenericErrorResponse, new ClientGenericErrorResponseCodec());
        // compatibility with Gateways and Registries
        registerPrefixingCodec(RegistryConnectToPreferredGatewayRequest, new RegistryConnectToPreferredGatewayCodec());
        // This codec comes from the internal codec package, unlike the shared and external codecs
        // around it, yet it is wrapped and registered the same way.
        registerPrefixingCodec(GatewayKickUserRequest, new GatewayKickUserRequestCodec());
        // The create-or-join and find-games pairs use separate request and response codec classes,
        // each under its own type key.
        registerPrefixingCodec(ClientCreateOrJoinGameRequest, new ClientCreateOrJoinGameRequestCodec());
        registerPrefixingCodec(ClientCreateOrJoinGameResponse, new ClientCreateOrJoinGameResponseCodec());
        registerPrefixingCodec(ClientFindGamesRequest, new ClientFindGamesRequestCodec());
        registerPrefixingCodec(ClientFindGamesResponse, new ClientFindGamesResponseCodec());
        // The key exchange and encryption state types below use codecs from the external package
        // and are wrapped like the rest.
        registerPrefixingCodec(DHInitiate, new ClientDHInitiateCodec());
        registerPrefixingCodec(DHPublicNumbers, new ClientDHPublicNumbersCodec());
        // The shared-modulus request and response both use ClientDHSharedModulusCodec, but as two
        // separate instances, so any per-instance state in one is not seen by the other.
        registerPrefixingCodec(DHSharedModulusRequest, new ClientDHSharedModulusCodec());
        registerPrefixingCodec(DHSharedModulusResponse, new ClientDHSharedModulusCodec());
        // This is the last registration. After the constructor returns, nothing in this class
        // changes the maps again.
        registerPrefixingCodec(EncryptionStateChange, new ClientEncryptionStateCodec());
    }

    /**
     * Only the constructor calls this helper. The codec must serve as both encoder and decoder,
     * since registerCodec places the same object in both maps.
     */
    private void registerPrefixingCodec(MessageType messageType, MessageCodec codec) {
        // A new decorator is made on each call, so no wrapper object is shared between message
        // types.
        registerCodec(messageType, new PrefixingMessageCodecDecorator(codec));
    }
}
