/*
 * Builds the codec table for messages crossing the socket between gateways and the registry. The
 * constructor is the only code here: it pairs each message type with a fresh codec instance
 * through registerCodec, inherited from AbstractProtocolHandler. The calls fall into four groups:
 * client requests the gateway forwards, gateway reports and RTMP video requests for the registry,
 * registry replies and commands for the gateway, and responses and events the gateway relays to
 * clients. The groups only order the calls.
 */
package com.galvitix.electroserver4.protocol.internal;

import static com.galvitix.electroserver4.protocol.MessageType.*;

import com.galvitix.electroserver4.protocol.AbstractProtocolHandler;
import com.galvitix.electroserver4.protocol.codecs.internal.ClientDisconnectedCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.GatewayKickUserRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.GatewayStartupExceptionsCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.GatewayStateChangeEventCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.GatewayStatsUpdateEventCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.RegistryConnectionRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.RegistryConnectionResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.RegistryGatewayControlCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.RegistryLoginRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.internal.RegistryLoginResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.AppendVideoRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.PlayVideoRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.PublishVideoRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.RecordVideoRequestCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.RtmpEventResponseCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.StreamingStartEventCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.StreamingStopEventCodec;
import com.galvitix.electroserver4.protocol.codecs.rtmp.UnpublishVideoEventCodec;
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
 * Codec table of the socket link between gateways and the registry. The internal frame carries
 * the type, the request id and the delivery details itself, so the codecs are registered without
 * the prefixing decorator. Client messages cross with the same codecs as on the client side,
 * except that the login request also carries the hash id of the connection and the login response
 * its disconnect flag.
 */
public final class InternalProtocolHandler extends AbstractProtocolHandler {

    /**
     * There is one call per message type, and every instance is created here rather than shared.
     * The only codecs given constructor arguments are the two login request codecs and the login
     * response codec.
     */
    public InternalProtocolHandler() {
        // Client requests forwarded by the gateway.
        registerCodec(ClientCreateRoomRequest, new ClientCreateRoomRequestCodec());
        registerCodec(ClientJoinRoomRequest, new ClientJoinRoomRequestCodec());
        // Only the plain login passes true; the additional login on the next line uses the
        // one-argument constructor. Per the class comment, this link's login request also carries
        // the connection's hash id, which the gateway sets on ClientLoginRequestMessage before
        // forwarding.
        registerCodec(ClientLoginRequest, new ClientLoginRequestCodec(ClientLoginRequest, true));
        // This is the same codec class as the plain login, told apart by the type passed in.
        // ClientLoginRequestMessage takes this same type in its constructor, and its shared secret
        // belongs to this kind of login.
        registerCodec(ClientAdditionalLoginRequest, new ClientLoginRequestCodec(ClientAdditionalLoginRequest));
        // The logged-in client's verdict on an additional login, with the secret it was given,
        // goes to the registry here. The matching validate request travels the other way and is
        // registered near the end of the constructor.
        registerCodec(ClientValidateAdditionalLoginResponse, new ClientValidateAdditionalLoginResponseCodec());
        registerCodec(ClientLogOutRequest, new ClientLogOutRequestCodec());
        // The type and codec names differ here (PublicMessageRequest against SendPublicMessage).
        // The pairing must match the type that ClientSendPublicRequestMessage passes to its
        // constructor.
        registerCodec(ClientPublicMessageRequest, new ClientSendPublicMessageCodec());
        registerCodec(ClientPrivateMessageRequest, new ClientSendPrivateMessageCodec());
        registerCodec(ClientLeaveRoomRequest, new ClientLeaveRoomRequestCodec());
        registerCodec(ClientCreateRoomVariableRequest, new ClientCreateRoomVariableRequestCodec());
        // This request locates the variable by zone id, room id and name only.
        registerCodec(ClientDeleteRoomVariableRequest, new ClientDeleteRoomVariableRequestCodec());
        registerCodec(ClientUpdateRoomVariableRequest, new ClientUpdateRoomVariableRequestCodec());
        registerCodec(ClientGetZonesRequest, new ClientGetZonesRequestCodec());
        // The request may give its zone as an id or, when the id is -1, as a name.
        registerCodec(ClientGetRoomsInZoneRequest, new ClientGetRoomsInZoneRequestCodec());
        registerCodec(ClientUpdateRoomDetailsRequest, new ClientUpdateRoomDetailsRequestCodec());
        registerCodec(ClientAddRoomOperatorRequest, new ClientAddRoomOperatorRequestCodec());
        // ClientRemoveRoomOperatorRequestMessage extends the add request and carries its fields,
        // yet it is read and written by a codec of its own class.
        registerCodec(ClientRemoveRoomOperatorRequest, new ClientRemoveRoomOperatorRequestCodec());
        // It is answered by ClientFindZoneAndRoomByNameResponse, registered in the client-bound
        // group.
        registerCodec(ClientFindZoneAndRoomByNameRequest, new ClientFindZoneAndRoomByNameRequestCodec());
        // It is answered by ClientGetUsersInRoomResponse in the client-bound group.
        registerCodec(ClientGetUsersInRoomRequest, new ClientGetUsersInRoomRequestCodec());
        // Delete and update share the name and value of ClientUserVariableRequestMessage, with the
        // value left null for a delete. Each of the two types still has a codec of its own.
        registerCodec(ClientDeleteUserVariableRequest, new ClientDeleteUserVariableRequestCodec());
        registerCodec(ClientUpdateUserVariableRequest, new ClientUpdateUserVariableRequestCodec());
        registerCodec(ClientAddBuddyRequest, new ClientAddBuddyRequestCodec());
        registerCodec(ClientRemoveBuddyRequest, new ClientRemoveBuddyRequestCodec());
        // Besides zone, room, user id and reason, this request carries a ban flag and a duration
        // that only a ban uses.
        registerCodec(ClientEvictUserFromRoomRequest, new ClientEvictUserFromRoomRequestCodec());
        registerCodec(ClientGetUserCountRequest, new ClientGetUserCountRequestCodec());
        registerCodec(ClientInvokePluginRequest, new ClientInvokePluginRequestCodec());
        // Zone by name, game type, password, details, two flags and criteria.
        // ClientCreateOrJoinGameResponse carries the answer.
        registerCodec(ClientCreateOrJoinGameRequest, new ClientCreateOrJoinGameRequestCodec());
        registerCodec(ClientFindGamesRequest, new ClientFindGamesRequestCodec());
        // The reply travels as ClientGetUserVariablesResponse in the client-bound group.
        registerCodec(ClientGetUserVariablesRequest, new ClientGetUserVariablesRequestCodec());
        registerCodec(ClientAggregatePluginRequest, new ClientAggregatePluginRequestCodec());

        // Gateway messages to the registry.
        registerCodec(RegistryConnectionRequest, new RegistryConnectionRequestCodec());
        // RegistryLoginResponse, in the next group, is the reply.
        registerCodec(RegistryLoginRequest, new RegistryLoginRequestCodec());
        // This is a gateway-side notice, and no response type for it is registered in this table.
        registerCodec(ClientDisconnectedEvent, new ClientDisconnectedCodec());
        registerCodec(GatewayStartupExceptionsMessage, new GatewayStartupExceptionsCodec());
        // Carries InternalGatewayStatsUpdateEvent: free, max and total memory as longs and CPU
        // load as a double.
        registerCodec(GatewayStatsUpdateEvent, new GatewayStatsUpdateEventCodec());
        registerCodec(GatewayStateChangeEvent, new GatewayStateChangeEventCodec());
        // Play, record, publish and append are the RTMP video requests. RtmpEventResponse, a
        // single allowed flag, carries the registry's answer to them.
        registerCodec(RtmpPlayVideo, new PlayVideoRequestCodec());
        registerCodec(RtmpRecordVideo, new RecordVideoRequestCodec());
        registerCodec(RtmpPublishVideo, new PublishVideoRequestCodec());
        registerCodec(RtmpAppendVideo, new AppendVideoRequestCodec());
        // Unpublish and the streaming start and stop notices use event codecs, unlike the four
        // request codecs above.
        registerCodec(RtmpUnpublishVideo, new UnpublishVideoEventCodec());
        registerCodec(RtmpStreamingStart, new StreamingStartEventCodec());
        registerCodec(RtmpStreamingStop, new StreamingStopEventCodec());

        // Registry messages to the gateway.
        registerCodec(RegistryConnectionResponse, new RegistryConnectionResponseCodec());
        // This is the reply to the RegistryLoginRequest in the previous group.
        registerCodec(RegistryLoginResponse, new RegistryLoginResponseCodec());
        registerCodec(RegistryGatewayControlRequest, new RegistryGatewayControlCodec());
        // Registry to gateway, per the group heading. It targets a user as a whole, while the
        // client's evict request works per room.
        registerCodec(GatewayKickUserRequest, new GatewayKickUserRequestCodec());
        // Its codec reads and writes one boolean and nothing else, so it must stay in step with
        // the single allowed flag of RTMPVideoEventResponse.
        registerCodec(RtmpEventResponse, new RtmpEventResponseCodec());

        // Messages the gateway passes on to clients.
        registerCodec(ClientLoginResponse, new ClientLoginResponseCodec(true));
        // The login response just above passes true, which the class comment ties to its
        // disconnect flag. Every other client-bound codec in this group takes no arguments.
        registerCodec(ClientGetZonesResponse, new ClientGetZonesResponseCodec());
        registerCodec(ClientGetRoomsInZoneResponse, new ClientGetRoomsInZoneResponseCodec());
        registerCodec(ClientGenericErrorResponse, new ClientGenericErrorResponseCodec());
        registerCodec(ClientFindZoneAndRoomByNameResponse, new ClientFindZoneAndRoomByNameResponseCodec());
        registerCodec(ClientGetUsersInRoomResponse, new ClientGetUsersInRoomResponseCodec());
        registerCodec(ClientGetUserCountResponse, new ClientGetUserCountResponseCodec());
        // Its message holds a success flag, game, zone and room ids, game details and an error;
        // which of them matter depends on the flag.
        registerCodec(ClientCreateOrJoinGameResponse, new ClientCreateOrJoinGameResponseCodec());
        registerCodec(ClientFindGamesResponse, new ClientFindGamesResponseCodec());
        registerCodec(ClientGetUserVariablesResponse, new ClientGetUserVariablesResponseCodec());
        // Some event types drop the Client prefix while their codecs keep it. The registration key
        // is always the MessageType constant.
        registerCodec(PublicMessageEvent, new ClientPublicMessageEventCodec());
        registerCodec(PrivateMessageEvent, new ClientPrivateMessageEventCodec());
        registerCodec(ClientJoinRoomEvent, new ClientJoinRoomEventCodec());
        registerCodec(ClientJoinZoneEvent, new ClientJoinZoneEventCodec());
        registerCodec(ClientRoomUserUpdateEvent, new ClientRoomUserUpdateEventCodec());
        registerCodec(ClientZoneUpdateEvent, new ClientZoneUpdateEventCodec());
        registerCodec(ClientLeaveRoomEvent, new ClientLeaveRoomEventCodec());
        registerCodec(ClientLeaveZoneEvent, new ClientLeaveZoneEventCodec());
        registerCodec(RoomVariableUpdateEvent, new ClientRoomVariableUpdateEventCodec());
        registerCodec(ClientUpdateRoomDetailsEvent, new ClientUpdateRoomDetailsEventCodec());
        registerCodec(ClientBuddyStatusUpdatedEvent, new ClientBuddyStatusUpdateEventCodec());
        registerCodec(ClientUserEvictedFromRoomEvent, new ClientUserEvictedFromRoomEventCodec());
        registerCodec(ClientUserVariableUpdateEvent, new ClientUserVariableUpdateEventCodec());
        registerCodec(ClientPluginMessageEvent, new ClientPluginMessageEventCodec());
        registerCodec(ClientCompositePluginMessageEvent, new ClientCompositePluginMessageEventCodec());
        // Passes from registry to gateway to the logged-in client, asking it to approve another
        // connection's login as the same user. The client's answer is registered in the first
        // group.
        registerCodec(ClientValidateAdditionalLoginRequest, new ClientValidateAdditionalLoginRequestCodec());
        // Tells a client joining a zone which host, port and protocol to use for that zone. Its
        // type name starts with Registry although it sits among the client-bound messages.
        registerCodec(RegistryConnectToPreferredGatewayRequest, new RegistryConnectToPreferredGatewayCodec());
    }
}
