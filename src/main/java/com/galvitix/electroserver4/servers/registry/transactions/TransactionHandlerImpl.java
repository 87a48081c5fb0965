/*
 * Dispatches each internal message from a gateway connection to the transaction registered for its
 * message type. For types that require a login, it first enforces login and activity permissions.
 * start fills the type-to-transaction registrations through the base class, and processMessage
 * then resolves a transaction per message and runs it. Any exception the transaction throws is
 * turned into a MessagingException, and when timing is enabled, runs slower than a configurable
 * threshold are logged. The People, UserSecurityManager and Gateways references serve only the
 * login and permission gate.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.UserSecurityManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.GatewayConnection;
import com.galvitix.electroserver4.servers.registry.Gateways;
import com.galvitix.electroserver4.servers.registry.MessagingException;
import com.galvitix.electroserver4.servers.transactions.Transaction;
import com.galvitix.electroserver4.servers.transactions.TransactionHandlerBase;

import java.util.concurrent.TimeUnit;

import org.picocontainer.PicoContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionHandlerImpl extends TransactionHandlerBase<Transaction<GatewayConnection>> implements TransactionHandler {

    /**
     * Read once when the class loads. Boolean.valueOf yields true only for the text true in any
     * letter case, so any other value of es4.registry.timing.enabled turns timing off.
     */
    private static final boolean TRANSACTION_TIMING_ENABLED =
            Boolean.valueOf(System.getProperty("es4.registry.timing.enabled", "true"));
    /**
     * Threshold in milliseconds, default 100. A value of es4.registry.timing.threshold that is not
     * an integer makes parseInt throw during class initialisation, so the class cannot load.
     */
    private static final int MAXIMUM_ALLOWED_TRANSACTION_TIME = Integer.parseInt(System.getProperty("es4.registry.timing.threshold", "100"));
    private static final Logger logger = LoggerFactory.getLogger(TransactionHandlerImpl.class);
    /**
     * Named logger used for exceptions raised inside transactions, kept apart from the class
     * logger that records slow runs.
     */
    private static final Logger transactionTimingLogger = LoggerFactory.getLogger("TransactionTiming");
    private final People people;
    private final UserSecurityManager securityManager;
    private final Gateways gateways;

    /**
     * Get the {@link TransactionHandlerBase} ready for use.
     * @param container the container the transactions are resolved from
     */
    public TransactionHandlerImpl(PicoContainer container, People people, UserSecurityManager securityManager, Gateways gateways) {
        super(null, container);
        this.people = people;
        this.securityManager = securityManager;
        this.gateways = gateways;
    }

    /**
     * Pairs each supported message type with the transaction class that handles it. Five RTMP
     * video event types share RtmpEventsTransaction, while the streaming start and stop types each
     * have their own class.
     */
    public void start() {
        register(MessageType.RegistryConnectionRequest, GatewayConnectTransaction.class);
        register(MessageType.ClientDisconnectedEvent, ClientDroppedTransaction.class);
        register(MessageType.ClientJoinRoomRequest, JoinRoomTransaction.class);
        register(MessageType.ClientLoginRequest, LoginTransaction.class);
        register(MessageType.ClientLogOutRequest, LogOutTransaction.class);
        register(MessageType.ClientAdditionalLoginRequest, AdditionalLoginTransaction.class);
        register(MessageType.ClientValidateAdditionalLoginResponse, ValidateAdditionalLoginTransaction.class);
        register(MessageType.RegistryLoginRequest, RegistryLoginTransaction.class);
        register(MessageType.ClientPublicMessageRequest, SendPublicMessageTransaction.class);
        register(MessageType.ClientLeaveRoomRequest, LeaveRoomTransaction.class);
        register(MessageType.ClientPrivateMessageRequest, SendPrivateMessageTransaction.class);
        register(MessageType.ClientGetZonesRequest, GetZonesTransaction.class);
        register(MessageType.ClientGetRoomsInZoneRequest, GetRoomsInZoneTransaction.class);
        register(MessageType.ClientUpdateRoomDetailsRequest, UpdateRoomDetailsTransaction.class);
        register(MessageType.ClientAddRoomOperatorRequest, AddOperatorToRoomTransaction.class);
        register(MessageType.ClientRemoveRoomOperatorRequest, RemoveOperatorFromRoomTransaction.class);
        register(MessageType.ClientCreateRoomVariableRequest, RoomVariableCreateTransaction.class);
        register(MessageType.ClientDeleteRoomVariableRequest, RoomVariableDeleteTransaction.class);
        register(MessageType.ClientUpdateRoomVariableRequest, RoomVariableUpdateTransaction.class);
        register(MessageType.ClientUpdateUserVariableRequest, UserVariableUpdateTransaction.class);
        register(MessageType.ClientDeleteUserVariableRequest, UserVariableDeleteTransaction.class);
        register(MessageType.ClientFindZoneAndRoomByNameRequest, FindZoneAndRoomByNameTransaction.class);
        register(MessageType.ClientGetUsersInRoomRequest, GetUsersInRoomTransaction.class);
        register(MessageType.ClientCreateRoomRequest, CreateRoomTransaction.class);
        register(MessageType.ClientEvictUserFromRoomRequest, EvictUserFromRoomTransaction.class);
        register(MessageType.ClientAddBuddyRequest, AddBuddyTransaction.class);
        register(MessageType.ClientRemoveBuddyRequest, RemoveBuddyTransaction.class);
        register(MessageType.ClientGetUserCountRequest, GetUserCountTransaction.class);
        register(MessageType.ClientInvokePluginRequest, InvokePluginTransaction.class);

        register(MessageType.GatewayStatsUpdateEvent, GatewayStatsUpdateTransaction.class);
        register(MessageType.GatewayStateChangeEvent, GatewayStateChangeTransaction.class);
        register(MessageType.GatewayStartupExceptionsMessage, GatewayExceptionsTransaction.class);
        register(MessageType.ClientCreateOrJoinGameRequest, CreateOrJoinGameTransaction.class);
        register(MessageType.ClientFindGamesRequest, FindGamesTransaction.class);
        register(MessageType.ClientGetUserVariablesRequest, GetUserVariablesTransaction.class);
        register(MessageType.ClientAggregatePluginRequest, AggregatePluginTransaction.class);

        register(MessageType.RtmpPlayVideo, RtmpEventsTransaction.class);
        register(MessageType.RtmpPublishVideo, RtmpEventsTransaction.class);
        register(MessageType.RtmpRecordVideo, RtmpEventsTransaction.class);
        register(MessageType.RtmpAppendVideo, RtmpEventsTransaction.class);
        register(MessageType.RtmpUnpublishVideo, RtmpEventsTransaction.class);
        register(MessageType.RtmpStreamingStart, RtmpStreamingStartTransaction.class);
        register(MessageType.RtmpStreamingStop, RtmpStreamingStopTransaction.class);

    }

    /* (non-Javadoc)
     * @see
     * com.galvitix.electroserver4.servers.registry.transactions.TransactionHandler#processMessage(com.galvitix.electroserver4.servers.registry.GatewayConnection,
     * com.galvitix.electroserver4.messages.internal.InternalMessage)
     */
    public void processMessage(GatewayConnection connection, InternalMessage registryMessage) {

        logger.debug("processing {} from {}", registryMessage, connection);
        // The start time is taken only when timing is on, so the measured span covers the null
        // check, the login gate and the transaction itself.
        long nanoStart = TRANSACTION_TIMING_ENABLED ? System.nanoTime() : 0;
        Message internalMessage = registryMessage.getMessage();
        // A message with no payload is a hard failure, thrown straight to the caller before any
        // login check or timing.
        if (internalMessage == null) {
            throw new RuntimeException("No internal message specified!");
        }

        boolean processMessage = true;
        // Only message types marked as needing a login go through the user lookup and permission
        // check. Other types go straight to their transaction with no user resolved here.
        if (internalMessage.getMessageType().requiresLogin()) {
            // Before we fetch the transaction, we need to look up the user by id
            // and verify they're logged in.

            DeliveryDetail detail = registryMessage.getDeliveryDetails().get(0);
            // Only the first delivery detail is consulted. An unknown client id raises a
            // MessagingException with ActionRequiresLogin, which stops processing before any
            // transaction is fetched.
            ConnectedUser user = people.getConnectedUserById(detail.getClientId());
            if (user == null) {
                throw new MessagingException("Client has attempted to perform an action prior to logging in! Client: " + detail.getClientId()
                        + " MessageType: " + internalMessage.getMessageType(), ErrorType.ActionRequiresLogin, registryMessage, false, false,
                        null);
            }
            // When the security manager refuses the activity, the user gets an AccessDenied error
            // naming the request's message type and the transaction is skipped. Timing below still
            // runs and no exception is raised.
            if (!securityManager.isActivityAllowed(user, internalMessage.getMessageType())) {
                processMessage = false;
                ClientGenericErrorResponseMessage error = new ClientGenericErrorResponseMessage();
                error.setErrorType(ErrorType.AccessDenied);
                error.setRequestMessageType(internalMessage.getMessageType());
                gateways.sendMessageToUser(error, user);

            }
        }

        if (processMessage) {
            // The lookup sits outside the try, so a failure to find or build the transaction
            // propagates unwrapped.
            Transaction<GatewayConnection> transaction = findTransactionForMessage(internalMessage);
            try {
                transaction.execute(registryMessage, connection);
            } catch (Exception e) {
                transactionTimingLogger.error("Exception processing message " + internalMessage, e);
                throw new MessagingException("Exception processing message " + internalMessage, ErrorType.RegistryTransactionEncounteredError,
                        registryMessage, true, e);
            }
        }

        if (TRANSACTION_TIMING_ENABLED) {
            // convert truncates toward zero. With the default threshold of 100, a run of 100.9 ms
            // becomes 100, which is not greater than the threshold, so it is not logged. A run of
            // 101.2 ms becomes 101 and is logged at info.
            long total = TimeUnit.MILLISECONDS.convert(System.nanoTime() - nanoStart, TimeUnit.NANOSECONDS);
            if (total > MAXIMUM_ALLOWED_TRANSACTION_TIME) {
                logger.info("Transaction execution took {} milliseconds - {}", total, internalMessage);
            }
        }
    }
}
