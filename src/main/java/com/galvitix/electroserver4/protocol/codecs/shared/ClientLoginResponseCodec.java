/*
 * Converts login responses to and from the wire. encode writes, in order: the success flag, an
 * error number on failure, an optional EsObject, an optional user name, an optional user id, a
 * counted list of user variables, a counted list of buddy entries and, for an internal codec, the
 * disconnect-after-sending flag. decode reads the same sequence back into a new message. The
 * internal flag set at construction decides whether that last boolean exists, so both ends need
 * codecs built with the same value. When reading from a MessageStringReader with debug logging
 * enabled, decode first logs the raw input.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientLoginResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;
import com.galvitix.electroserver4.protocol.text.MessageStringReader;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientLoginResponseCodec implements MessageCodec {

    private static final Logger logger = LoggerFactory.getLogger(ClientLoginResponseCodec.class);
    /**
     * Fixed per instance. Only internal codecs write and read the trailing disconnect flag.
     */
    private final boolean internal;

    public ClientLoginResponseCodec(boolean internal) {
        this.internal = internal;
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientLoginResponseMessage response = (ClientLoginResponseMessage) message;
        writer.writeBoolean(response.isSuccessful());
        // The error number is present only on failure, and decode maps it back through
        // ErrorType.findEnumById.
        if (!response.isSuccessful()) {
            ErrorType error = response.getError();
            writer.writeInteger(error.getErrorNumber(), MessageConstants.ERROR_ID_LENGTH);
        }
        EsObjectRO esObject = response.getEsObject();
        if (esObject == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, esObject);
        }
        // Only null counts as absent here, so an empty name is still sent with a true flag. The
        // login request instead treats blank names as absent.
        if (response.getUserName() != null) {
            writer.writeBoolean(true);
            writer.writePrefixedString(response.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
        } else {
            writer.writeBoolean(false);
        }
        // The value -1 marks an absent user id and is sent as just a false flag. Any other id is
        // written as a long of USER_ID_LENGTH.
        if (response.getUserId() != -1) {
            writer.writeBoolean(true);
            writer.writeLong(response.getUserId(), MessageConstants.USER_ID_LENGTH);
        } else {
            writer.writeBoolean(false);
        }
        // The count is followed by name and EsObject pairs, and decode reads exactly that many
        // pairs. Example: two variables produce count 2, then name1, value1, name2, value2.
        writer.writeInteger(response.getUserVariables().size(), MessageConstants.USER_VARIABLE_COUNT_LENGTH);
        for (Map.Entry<String, EsObjectRO> variable : response.getUserVariables().entrySet()) {
            writer.writePrefixedString(variable.getKey(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
            EsObjectCodec.encode(writer, variable.getValue());
        }
        // Buddy entries use the literal width 2 for both the count and the name prefix. decode
        // uses the same 2 in both places.
        writer.writeInteger(response.getBuddyListEntries().size(), 2);
        for (Map.Entry<String, EsObjectRO> entry : response.getBuddyListEntries().entrySet()) {
            writer.writePrefixedString(entry.getKey(), 2);
            EsObjectCodec.encode(writer, entry.getValue());
        }
        if (internal) {
            writer.writeBoolean(response.isDisconnectClientAfterSending());
        }
    }

    public Message decode(MessageReader reader) {
        // The instanceof check limits logging to text readers, whose getData exposes the raw
        // input. The debug check skips the string concatenation when debug is off.
        if (reader instanceof MessageStringReader && logger.isDebugEnabled()) {
            logger.debug("Login response string [" + ((MessageStringReader)reader).getData() + "]");
        }
        ClientLoginResponseMessage response = new ClientLoginResponseMessage();
        response.setSuccessful(reader.nextBoolean());
        if (!response.isSuccessful()) {
            int errorId = reader.nextInteger(MessageConstants.ERROR_ID_LENGTH);
            ErrorType error = ErrorType.findEnumById(errorId);
            response.setError(error);
        }
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            EsObject esObject = EsObjectCodec.decode(reader);
            response.setEsObject(esObject);
        }
        boolean containsUserName = reader.nextBoolean();
        if (containsUserName) {
            response.setUserName(reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH));
        }
        boolean containsUserId = reader.nextBoolean();
        if (containsUserId) {
            response.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
        }
        int variableCnt = reader.nextInteger(MessageConstants.USER_VARIABLE_COUNT_LENGTH);
        // The map is presized to the count that was read. If names repeat, the later value
        // replaces the earlier one.
        Map<String, EsObjectRO> userVariables = new HashMap<String, EsObjectRO>(variableCnt);
        for (int i = 0; i < variableCnt; i++) {
            String name = reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
            EsObject value = EsObjectCodec.decode(reader);
            userVariables.put(name, value);
        }
        response.setUserVariables(userVariables);
        int entryCnt = reader.nextInteger(2);
        Map<String, EsObjectRO> buddies = new HashMap<String, EsObjectRO>(entryCnt);
        for (int i = 0; i < entryCnt; i++) {
            String name = reader.nextPrefixedString(2);
            EsObject value = EsObjectCodec.decode(reader);
            buddies.put(name, value);
        }
        response.setBuddyListEntries(buddies);
        // Read only for internal codecs, which matches encode.
        if (internal) {
            response.setDisconnectClientAfterSending(reader.nextBoolean());
        }
        return response;
    }
}
