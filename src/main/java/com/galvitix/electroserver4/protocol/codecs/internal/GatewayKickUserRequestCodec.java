package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.GatewayKickUserRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.codecs.shared.EsObjectCodec;

/**
 * Wire codec for a gateway kick request: client id, error number, then an optional EsObject.
 */
public class GatewayKickUserRequestCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        GatewayKickUserRequestMessage response = (GatewayKickUserRequestMessage) message;
        // Encode and decode must use the same field order and widths (13, 3).
        writer.writeLong(response.getClientId(), 13);
        writer.writeInteger(response.getError().getErrorNumber(), 3);
        // A presence flag always comes before the EsObject so decode knows whether to read one.
        if (response.getEsObject() == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);
            EsObjectCodec.encode(writer, response.getEsObject());
        }
    }

    public Message decode(MessageReader reader) {
        GatewayKickUserRequestMessage response = new GatewayKickUserRequestMessage();
        response.setClientId(reader.nextLong(13));
        final int id = reader.nextInteger(3);
        response.setError(ErrorType.findEnumById(id));
        // When the flag is false, no EsObject bytes follow and the field stays unset.
        if (reader.nextBoolean()) {
            response.setEsObject(EsObjectCodec.decode(reader));
        }
        return response;
    }
}
