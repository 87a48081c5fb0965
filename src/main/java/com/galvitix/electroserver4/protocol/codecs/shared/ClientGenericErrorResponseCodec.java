/*
 * Serialises an error response made of the request type it answers, an error number and optional
 * extra data. encode writes the request type's indicator character, the error number and a flagged
 * EsObject. decode reads them in the same order and maps the character and number back to enum
 * values through MessageType.findEnumByIndicator and ErrorType.findEnumById.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientGenericErrorResponseCodec implements MessageCodec {

    public ClientGenericErrorResponseCodec() {
    }

    public int getDefaultMessageSize() {
        return 1024;

    }

    public void encode(MessageWriter writer, Message message) {
        ClientGenericErrorResponseMessage response = (ClientGenericErrorResponseMessage) message;

        // The request type is sent as its single indicator character, which decode turns back into
        // a MessageType.
        writer.writeCharacter(response.getRequestMessageType().getIndicator());
        writer.writeInteger(response.getErrorType().getErrorNumber(), MessageConstants.ERROR_ID_LENGTH);

        EsObject esObject = response.getExtraData();
        // Null extra data becomes a single false flag, and decode then leaves the extra data
        // unset; otherwise a true flag precedes the EsObjectCodec output.
        if (esObject == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, esObject);
        }

    }

    public Message decode(MessageReader reader) {
        // Both raw values are read before either enum lookup runs, which keeps the read order
        // identical to the order encode writes them.
        char requestTypeIndicator = reader.nextCharacter();
        int id = reader.nextInteger(MessageConstants.ERROR_ID_LENGTH);

        MessageType messageType = MessageType.findEnumByIndicator(requestTypeIndicator);
        ErrorType errorType = ErrorType.findEnumById(id);

        ClientGenericErrorResponseMessage response = new ClientGenericErrorResponseMessage();
        response.setRequestMessageType(messageType);
        response.setErrorType(errorType);
        boolean containsVariables = reader.nextBoolean();
        if (containsVariables) {
            EsObject esObject = EsObjectCodec.decode(reader);
            response.setExtraData(esObject);
        }

        return response;
    }
}
