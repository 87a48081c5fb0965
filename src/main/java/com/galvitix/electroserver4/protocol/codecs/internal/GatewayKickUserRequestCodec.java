/*
 * Converts a gateway kick-user request to and from its wire form: client id, error number, then an
 * optional extra object behind a presence flag. decode reads the fields in the same order encode
 * writes them, so the two methods must change together.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.codecs.shared.EsObjectCodec;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class GatewayKickUserRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        GatewayKickUserRequestMessage request = (GatewayKickUserRequestMessage) message;
        // The client id is written with a fixed length of 13 rather than the default long length,
        // and decode reads it with the same 13, so the two must match.
        writer.writeLong(request.getClientId(), 13);
        writer.writeInteger(request.getError().getErrorNumber(), MessageConstants.ERROR_ID_LENGTH);
        // A false flag with no body stands for a missing object, and decode then leaves the object
        // unset on the request.
        if (request.getEsObject() == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, request.getEsObject());
        }
    }

    public Message decode(MessageReader reader) {
        GatewayKickUserRequestMessage request = new GatewayKickUserRequestMessage();
        request.setClientId(reader.nextLong(13));
        final int id = reader.nextInteger(MessageConstants.ERROR_ID_LENGTH);
        request.setError(ErrorType.findEnumById(id));
        if (reader.nextBoolean()) {
            request.setEsObject(EsObjectCodec.decode(reader));
        }
        return request;
    }
}
