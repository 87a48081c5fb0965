/*
 * Encodes a client request to add a buddy as the buddy name, written with a prefix length argument
 * of 2, followed by an optional EsObject guarded by a presence flag; decode reads the same fields
 * in the same order into a new request.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientAddBuddyRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class ClientAddBuddyRequestCodec implements MessageCodec {

    public ClientAddBuddyRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 1024;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientAddBuddyRequestMessage request = (ClientAddBuddyRequestMessage) message;
        messageWriter.writePrefixedString(request.getBuddyName(), 2);
        EsObject eso = request.getEsObject();
        // A false flag alone stands for a missing EsObject, so decode leaves the request's
        // EsObject unset.
        if (eso == null) {
            messageWriter.writeBoolean(false);
        } else {
            messageWriter.writeBoolean(true);
            EsObjectCodec.encode(messageWriter, eso);
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientAddBuddyRequestMessage request = new ClientAddBuddyRequestMessage();
        request.setBuddyName(messageReader.nextPrefixedString(2));
        boolean hasEsObject = messageReader.nextBoolean();
        // The object is read only when the flag is true, keeping the reader aligned with what
        // encode wrote.
        if (hasEsObject) {
            EsObject value = EsObjectCodec.decode(messageReader);
            request.setEsObject(value);
        }
        return request;
    }
}
