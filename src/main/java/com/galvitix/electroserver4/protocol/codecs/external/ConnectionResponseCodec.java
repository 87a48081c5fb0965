/*
 * Encodes and decodes the connection response. Its body starts with a success flag that selects
 * one of two layouts: a hash id followed by the prime and base strings, or only an error number.
 * Decode reads fields in exactly the order encode writes them, so a change to one side must be
 * mirrored on the other.
 */
package com.galvitix.electroserver4.protocol.codecs.external;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.response.ClientConnectionResponseMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ConnectionResponseCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message genericMessage) {
        ClientConnectionResponseMessage message = (ClientConnectionResponseMessage) genericMessage;
        writer.writeBoolean(message.isSuccessful());
        if (message.isSuccessful()) {
            writer.writeInteger(message.getHashId(), MessageConstants.HASH_ID_LENGTH);
            writer.writeString(message.getPrime());
            writer.writeString(message.getBase());
        } else {
            // Only the error's number is sent. decode maps it back to an ErrorType through
            // findEnumById.
            writer.writeInteger(message.getError().getErrorNumber(), MessageConstants.ERROR_ID_LENGTH);
        }
    }

    public Message decode(MessageReader reader) {
        // Fields from the branch not taken stay unset: prime and base on failure, and the error on
        // success.
        ClientConnectionResponseMessage response = new ClientConnectionResponseMessage();
        response.setSuccessful(reader.nextBoolean());
        if (response.isSuccessful()) {
            // The widths come from the same MessageConstants values that encode uses, so both
            // sides agree on each integer's size.
            response.setHashId(reader.nextInteger(MessageConstants.HASH_ID_LENGTH));
            response.setPrime(reader.nextString());
            response.setBase(reader.nextString());
        } else {
            response.setError(ErrorType.findEnumById(reader.nextInteger(MessageConstants.ERROR_ID_LENGTH)));
        }
        return response;
    }
}
