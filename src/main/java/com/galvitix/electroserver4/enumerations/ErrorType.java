package com.galvitix.electroserver4.enumerations;

import java.util.HashMap;
import java.util.Map;

/**
 * The errors sent to clients. Each error travels as its number, written with a width of three
 * digits, and is found again by that number through findEnumById.
 */
public enum ErrorType {

    AccessDenied(1),
    ActionRequiresLogin(2),
    DuplicateRoomName(3),
    DuplicateZoneName(4),
    EventNotFound(5),
    ExtensionForcedReload(6),
    ExtensionNotFound(7),
    FailedToJoinGameRoom(8),
    FloodingFilterCheckFailed(9),
    GameDoesntExist(10),
    GameIsLocked(11),
    GatewayPaused(12),
    GenericError(13),
    IdleTimeReached(14),
    InvalidCryptoState(15),
    InvalidFloodingFilterSettings(16),
    InvalidLanguageFilterSettings(17),
    InvalidMessageNumber(18),
    InvalidUserName(19),
    LanguageFilterCheckFailed(20),
    LoginEventHandlerFailure(21),
    ManagedObjectNotFound(22),
    MaximumClientConnectionsReached(23),
    OnlyRtmpConnectionRemains(24),
    OperationNotSupported(25),
    PluginNotFound(26),
    PublicMessageRejected(27),
    RegistryTransactionEncounteredError(28),
    RoomAllocationFailure(29),
    RoomAtCapacity(30),
    RoomNotFound(31),
    RoomPasswordMismatch(32),
    RoomVariableAlreadyExists(33),
    RoomVariableLocked(34),
    ServerError(35),
    UserAlreadyLoggedIn(36),
    UserLogOutRequested(37),
    UserNameExists(38),
    UserNotJoinedToRoom(39),
    UserVariableDoesNotExist(40),
    ZoneAllocationFailure(41),
    ZoneNotFound(42),
    LanguageFilterNotFound(43),
    UserKickedFromServer(44);
    private int errorNumber;
    /**
     * No initializer: the constants register themselves before other static fields are set.
     */
    private static Map<Integer, ErrorType> registeredEnums;

    ErrorType(int errorNumber) {
        this.errorNumber = errorNumber;
        registerEnum(this);
    }

    public int getErrorNumber() {
        return errorNumber;
    }

    private static void registerEnum(ErrorType errorType) {
        if (registeredEnums == null) {
            registeredEnums = new HashMap<Integer, ErrorType>();
        }
        registeredEnums.put(errorType.getErrorNumber(), errorType);
    }

    /**
     * Finds the enum instance by the supplied error number, or null when no constant has it.
     */
    public static ErrorType findEnumById(int errorNumber) {
        return registeredEnums.get(errorNumber);
    }
}
