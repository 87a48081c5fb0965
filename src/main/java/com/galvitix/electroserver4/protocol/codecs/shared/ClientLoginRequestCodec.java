/*
 * Converts login requests, both first and additional logins, to and from the wire. The message
 * type given to a constructor selects the tail of the layout: an additional login carries a shared
 * secret and one protocol id, while a first login carries a flag, a protocol count, protocol ids
 * and, when hashIdInMessage is set, a hash id. Optional parts (a user name with an optional
 * password, an EsObject, user variables) each follow a presence boolean that encode writes and
 * decode reads in the same order. Neither the type nor the flag is sent, so both ends must build
 * the codec with the same values.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.Protocol;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientLoginRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.HashMap;
import java.util.Map;

public class ClientLoginRequestCodec implements MessageCodec {

    /**
     * Derived from the type at construction, this selects the shared-secret layout in both encode
     * and decode.
     */
    private final boolean additionalLogin;
    /**
     * Controls whether a first-login message ends with a hash id. Additional logins ignore it.
     */
    private final boolean hashIdInMessage;
    private final MessageType type;

    public ClientLoginRequestCodec(MessageType type, boolean hashIdInMessage) {
        this.type = type;
        additionalLogin = (type == MessageType.ClientAdditionalLoginRequest);
        this.hashIdInMessage = hashIdInMessage;
    }

    /**
     * Behaves like the two-argument constructor with hashIdInMessage false, so no hash id is
     * written or read.
     */
    public ClientLoginRequestCodec(MessageType type) {
        this.type = type;
        additionalLogin = (type == MessageType.ClientAdditionalLoginRequest);
        hashIdInMessage = false;
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        ClientLoginRequestMessage request = (ClientLoginRequestMessage) message;
        String userName = request.getUserName();
        String password = request.getPassword();
        // A user name made only of whitespace counts as absent. The password is nested under the
        // name, so a password sent without a name is dropped.
        if (userName == null || userName.trim().length() == 0) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            writer.writePrefixedString(userName, MessageConstants.USER_NAME_PREFIX_LENGTH);
            // A blank password likewise sends only a false flag, and decode turns that into an
            // empty string.
            if (password == null || password.trim().length() == 0) {
                writer.writeBoolean(false);
            } else {
                writer.writeBoolean(true);
                writer.writePrefixedString(password, MessageConstants.PASSWORD_PREFIX_LENGTH);
            }
        }
        EsObjectRO esObject = request.getEsObject();
        if (esObject == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, esObject);
        }
        Map<String, EsObject> userVariables = request.getUserVariables();
        // An empty map is sent as absent. decode then builds a new empty HashMap, so both null and
        // empty maps come back empty.
        if (userVariables == null || userVariables.size() == 0) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encodeMap(writer, userVariables);
        }
        if (additionalLogin) {
            writer.writePrefixedString(request.getSharedSecret(), MessageConstants.SHARED_SECRET_LENGTH);
            writer.writeInteger(request.getProtocol().getId(), MessageConstants.PROTOCOL_LENGTH);
        } else {
            // A first login always sends false for the leading flag, then a count of 1 and the
            // single protocol id. decode still accepts a list of any length.
            writer.writeBoolean(false);
            writer.writeInteger(1, MessageConstants.PROTOCOL_COUNT_LENGTH);
            writer.writeInteger(request.getProtocol().getId(), MessageConstants.PROTOCOL_LENGTH);
            if (hashIdInMessage) {
                writer.writeInteger(request.getHashId(), MessageConstants.HASH_ID_LENGTH);
            }
        }
    }

    public Message decode(MessageReader reader) {
        // An absent user name or password decodes to an empty string, not null.
        String userName = "";
        String password = "";
        EsObjectRO esObject = null;
        boolean containsUserName = reader.nextBoolean();
        if (containsUserName) {
            userName = reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH);
            boolean containsPassword = reader.nextBoolean();
            if (containsPassword) {
                password = reader.nextPrefixedString(MessageConstants.PASSWORD_PREFIX_LENGTH);
            }
        }
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            esObject = EsObjectCodec.decode(reader);
        }
        Map<String, EsObject> userVariables;
        boolean containsUserVariables = reader.nextBoolean();
        if (containsUserVariables) {
            userVariables = EsObjectCodec.decodeMap(reader);
        } else {
            userVariables = new HashMap<String, EsObject>();
        }
        Protocol protocol = null;
        String sharedSecret = null;
        int passwordHashId = 0;
        if (additionalLogin) {
            sharedSecret = reader.nextPrefixedString(MessageConstants.SHARED_SECRET_LENGTH);
            protocol = Protocol.findEnumById(reader.nextInteger(MessageConstants.PROTOCOL_LENGTH));
        } else {
            // A true flag means no protocol list follows. In that case, and when the count is 0,
            // protocol stays null. Example: count 2 with ids a then b leaves the lookup of b.
            if (!reader.nextBoolean()) {
                // the last protocol in the list wins
                int protocolCnt = reader.nextInteger(MessageConstants.PROTOCOL_COUNT_LENGTH);
                for (int i = 0; i < protocolCnt; i++) {
                    protocol = Protocol.findEnumById(reader.nextInteger(MessageConstants.PROTOCOL_LENGTH));
                }
            }
            // The hash id comes after the protocol list and only on a first login, which matches
            // the order encode writes it.
            if (hashIdInMessage) {
                passwordHashId = reader.nextInteger(MessageConstants.HASH_ID_LENGTH);
            }
        }
        ClientLoginRequestMessage login = new ClientLoginRequestMessage(type);
        if (userName != null) {
            login.setUserName(userName);
        }
        if (password != null) {
            login.setPassword(password);
        }
        if (esObject != null) {
            login.setEsObject(esObject);
        }
        if (userVariables != null) {
            login.setUserVariables(userVariables);
        }
        if (sharedSecret != null) {
            login.setSharedSecret(sharedSecret);
        }
        // The protocol is set even when null. The hash id stays 0 unless the codec was built to
        // read it.
        login.setProtocol(protocol);
        login.setHashId(passwordHashId);
        return login;
    }
}
