package com.galvitix.electroserver4.protocol.constants;

/**
 * Contains constants for all of the messages.  These numbers describe the
 * length of each field in the corresponding message.
 */
public class MessageConstants {
    /**
     * The amount of characters allocated for the gateway id.
     */
    public static final int GATEWAY_ID_LENGTH = 13;

    /**
     * The amount of characters allocated for the gateway state.
     */
    public static final int GATEWAY_STATE_LENGTH = 2;

    /**
     * The amount of characters allocated for the user id.
     */
    public static final int USER_ID_LENGTH = 13;

    /**
     * The amount of characters allocated for the size of a user name.
     */
    public static final int USER_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the amount of users.
     */
    public static final int USER_COUNT_LENGTH = 4;

    /**
     * The amount of characters allocated for the amount of full users.
     */
    public static final int FULL_USER_COUNT_LENGTH = 6;

    /**
     * The amount of character allocated for the amount of user variables.
     */
    public static final int USER_VARIABLE_COUNT_LENGTH = 2;

    /**
     * The amount of character allocated for the size of a user variable name.
     */
    public static final int USER_VARIABLE_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of character allocated for the size of a user variable value.
     */
    public static final int USER_VARIABLE_VALUE_PREFIX_LENGTH = 4;

    /**
     * The amount of character allocated for the size of a user's password.
     */
    public static final int PASSWORD_PREFIX_LENGTH = 2;

    /**
     * The amount of character allocated for the size of a user's video stream name.
     */
    public static final int VIDEO_STREAM_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the amount of variables.
     */
    public static final int VARIABLE_COUNT_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of a variable name.
     */
    public static final int VARIABLE_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of a variable value.
     */
    public static final int VARIABLE_VALUE_PREFIX_LENGTH = 5;

    /**
     * The amount of characters allocated for the total amount of zones.
     */
    public static final int ZONE_COUNT_LENGTH = 5;

    /**
     * The amount of characters allocated for the id of a zone.
     */
    public static final int ZONE_ID_LENGTH = 5;

    /**
     * The amount of characters allocated for the total size of the zone name.
     */
    public static final int ZONE_NAME_PREFIX_LENGTH = 3;

    /**
     * The amount of character allocated for the update action.
     */
    public static final int UPDATE_ACTION_LENGTH = 1;

    /**
     * The amount of characters allocated for the id of a room.
     */
    public static final int ROOM_ID_LENGTH = 5;

    /**
     * The amount of characters allocated for the total size of the room name.
     */
    public static final int ROOM_NAME_PREFIX_LENGTH = 3;

    /**
     * The amount of characters allocated for the total amount of rooms in a zone.
     */
    public static final int ROOM_COUNT_LENGTH = 5;

    /**
     * The amount of characters allocated for the max users allowed in a room.
     */
    public static final int ROOM_CAPACITY_LENGTH = 3;

    /**
     * The amount of characters allocated for the total size of the room password.
     */
    public static final int ROOM_PASSWORD_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of room description.
     */
    public static final int ROOM_DESCRIPTION_PREFIX_LENGTH = 3;

    /**
     * The amount of character allocated for the total size of the room eviction reason.
     */
    public static final int ROOM_EVICTION_REASON_PREFIX_LENGTH = 3;

    /**
     * The amount of characters allocated for the duration of a room ban.
     */
    public static final int ROOM_BAN_DURATION_LENGTH = 6;

    /**
     * The amount of characters allocated for the total amount of room variables.
     */
    public static final int ROOM_VARIABLE_COUNT_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of a room variable name.
     */
    public static final int ROOM_VARIABLE_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of a filter name.
     */
    public static final int FILTER_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the number of filter failures before a user is kicked.
     */
    public static final int FILTER_FAILURES_BEFORE_KICK_LENGTH = 2;

    /**
     * The amount of characters allocated for the number of kicks before a user is banned.
     */
    public static final int FILTER_KICKS_BEFORE_BAN_LENGTH = 2;

    /**
     * The amount of character allocated for the flooding filter max number of duplicated messages length.
     */
    public static final int FLOODING_FILTER_MAX_DUP_MESSAGES_LENGTH = 2;

    /**
     * The amount of character allocated for the flooding filter window duration length.
     */
    public static final int FLOODING_FILTER_WINDOW_DURATION_LENGTH = 3;

    /**
     * The amount of character allocated for the flooding filter max message in window length.
     */
    public static final int FLOODING_FILTER_MAX_MESSAGE_IN_WINDOW_LENGTH = 2;

    /**
     * The amount of characters allocated for the size of the content or message for a public message.
     */
    public static final int PUBLIC_MESSAGE_PREFIX_LENGTH = 4;

    /**
     * The amount of characters allocated for the size of the content or message for a private message.
     */
    public static final int PRIVATE_MESSAGE_PREFIX_LENGTH = 4;

    /**
     * The amount of characters allocated for the message number.
     */
    public static final int MESSAGE_NUMBER_LENGTH = 4;

    /**
     * The amount of characters allocated for the request id.
     */
    public static final int REQUEST_ID_LENGTH = 4;

    /**
     * The amount of characters allocated for the error id.
     */
    public static final int ERROR_ID_LENGTH = 3;

    /**
     * The default amount of characters for a long.
     */
    public static final int DEFAULT_LONG_LENGTH = 64;

    /**
     * The default amount of characters for a double.
     */
    public static final int DEFAULT_DOUBLE_LENGTH = 64;

    /**
     * The amount of characters allocated for the size of a passphrase.
     */
    public static final int PASSPHRASE_PREFIX_LENGTH = 4;

    /**
     * The amount of characters allocated for the length of the list of ids.
     */
    public static final int ZONE_AND_ROOM_ID_LIST_LENGTH = 2;

    /**
     * The amount of characters allocated for the length of the shared secret.
     */
    public static final int SHARED_SECRET_LENGTH = 2;

    /**
     * The amount of characters allocated for the total amount of plugins.
     */
    public static final int PLUGIN_COUNT_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of an extension name.
     */
    public static final int EXTENSION_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of an plugin name.
     */
    public static final int PLUGIN_NAME_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total size of an plugin handle.
     */
    public static final int PLUGIN_HANDLE_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the total amount of plugin parameters.
     */
    public static final int PLUGIN_PARM_COUNT_LENGTH =  2;

    /**
     * The amount of characters allocated for the total size of an plugin parameter name.
     */
    public static final int PLUGIN_PARM_NAME_PREFIX_LENGTH =  2;

    /**
     * The amount of characters allocated for the total size of an plugin parameter value.
     */
    public static final int PLUGIN_PARM_VALUE_PREFIX_LENGTH = 4;

    /**
     * The amount of character allocated for the protocol count length.
     */
    public static final int PROTOCOL_COUNT_LENGTH = 3;

    /**
     * The amount of character allocated for the host prefix length.
     */
    public static final int PROTOCOL_HOST_PREFIX_LENGTH = 2;

    /**
     * The amount of character allocated for the port length.
     */
    public static final int PROTOCOL_PORT_LENGTH = 5;

    /**
     * The amount of character allocated for a protocol.
     */
    public static final int PROTOCOL_LENGTH = 2;

    /**
     * The amount of characters allocated for the size of the contents of a file containing a custom policy.
     */
    public static final int CUSTOM_POLICY_FILE_CONTENTS_PREFIX_LENGTH = 4;

    /**
     * The amount of characters allocated for the amount of composite objects in an array.
     */
    public static final int COMPOSITE_ESOBJECT_ARRAY_PREFIX_LENGTH = 2;

    /**
     * The amount of characters allocated for the hash id.
     */
    public static final int HASH_ID_LENGTH = 11;

    /**
     * The amount of characters allocated for the length of aggregate request count to be sent in an aggregate request message
     */
    public static final int AGGREGATE_REQUEST_COUNT_LENGTH = 2;
}
