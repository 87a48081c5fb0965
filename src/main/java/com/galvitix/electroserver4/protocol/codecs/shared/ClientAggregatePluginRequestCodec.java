/*
 * Bundles several plugin requests into one message. Encode writes a request count, then per
 * request the plugin name, a room flag, zone and room ids only when that flag is set, and an
 * optional EsObject behind a presence flag. Decode reads the count, builds one RequestDetails per
 * entry in that field order and stores the array on the request.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage;
import com.galvitix.electroserver4.messages.client.request.ClientAggregatePluginRequestMessage.RequestDetails;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientAggregatePluginRequestCodec implements MessageCodec {

    public ClientAggregatePluginRequestCodec() {
    }

    @Override
    public int getDefaultMessageSize() {
        return 4096;
    }

    @Override
    public void encode(MessageWriter messageWriter, Message message) {
        ClientAggregatePluginRequestMessage request = (ClientAggregatePluginRequestMessage) message;
        messageWriter.writeInteger(request.getNumberOfRequests(), MessageConstants.AGGREGATE_REQUEST_COUNT_LENGTH);
        // Each entry is written from the same index i across all the getters, so the per-index
        // accessors must together describe one request.
        for (int i = 0; i < request.getNumberOfRequests(); i++) {
            messageWriter.writePrefixedString(request.getPluginNameAt(i), MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
            messageWriter.writeBoolean(request.getSentToRoomAt(i));
            // Zone and room ids exist on the wire only for room-targeted entries; decode reads
            // them only after a true flag.
            if (request.getSentToRoomAt(i) == true) {
                messageWriter.writeInteger(request.getZoneIdAt(i), MessageConstants.ZONE_ID_LENGTH);
                messageWriter.writeInteger(request.getRoomIdAt(i), MessageConstants.ROOM_ID_LENGTH);
            }
            EsObject params = request.getParametersAt(i);
            // Null parameters become a single false flag.
            if (params == null) {
                messageWriter.writeBoolean(false);
            } else {
                messageWriter.writeBoolean(true);
                EsObjectCodec.encode(messageWriter, params);
            }
        }
    }

    @Override
    public Message decode(MessageReader messageReader) {
        ClientAggregatePluginRequestMessage request = new ClientAggregatePluginRequestMessage();
        int numberOfReq = messageReader.nextInteger(MessageConstants.AGGREGATE_REQUEST_COUNT_LENGTH);
        // A count of zero or less skips the array, so setPluginRequestArray is not called and the
        // request keeps whatever its constructor set.
        if (numberOfReq > 0) {
            RequestDetails[] array = new RequestDetails[numberOfReq];
            for (int i = 0; i < numberOfReq; i++) {
                String name = messageReader.nextPrefixedString(MessageConstants.PLUGIN_NAME_PREFIX_LENGTH);
                boolean isRoom = messageReader.nextBoolean();
                if (isRoom == true) {
                    int zoneId = messageReader.nextInteger(MessageConstants.ZONE_ID_LENGTH);
                    int roomId = messageReader.nextInteger(MessageConstants.ROOM_ID_LENGTH);
                    // Starts as an empty EsObject, so an entry sent without parameters decodes to
                    // an empty object rather than null; for example, encoding null parameters and
                    // decoding yields an empty EsObject.
                    EsObject value = new EsObject();
                    boolean hasParameters = messageReader.nextBoolean();
                    if (hasParameters) {
                        value = EsObjectCodec.decode(messageReader);
                    }
                    // The constructor takes roomId before zoneId, the reverse of the read order.
                    RequestDetails details = new RequestDetails(name, isRoom, roomId, zoneId, value);
                    array[i] = details;
                } else {
                    EsObject value = new EsObject();
                    boolean hasParameters = messageReader.nextBoolean();
                    if (hasParameters) {
                        value = EsObjectCodec.decode(messageReader);
                    }
                    // The two-argument form is used for non-room entries, which carry no zone or
                    // room id.
                    RequestDetails details = new RequestDetails(name, value);
                    array[i] = details;
                }
            }
            request.setPluginRequestArray(array);
        }

        return request;
    }
}
