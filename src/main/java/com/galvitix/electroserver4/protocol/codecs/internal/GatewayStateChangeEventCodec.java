/*
 * Converts a gateway state change event to and from its wire form, a single state id of fixed
 * length. encode sends the state's id, and decode maps the id back to a server state through its
 * lookup, logging at debug level when no state matches.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.GatewayStateChangeEventMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GatewayStateChangeEventCodec implements MessageCodec {

    private static final Logger logger = LoggerFactory.getLogger(GatewayStateChangeEventCodec.class);

    public void encode(MessageWriter writer, Message message) {
        GatewayStateChangeEventMessage event = (GatewayStateChangeEventMessage) message;
        writer.writeInteger(event.getGatewayState().getStateId(), MessageConstants.GATEWAY_STATE_LENGTH);
    }

    public int getDefaultMessageSize() {
        return 1024;
    }

    public Message decode(MessageReader reader) {
        final int stateId = reader.nextInteger(MessageConstants.GATEWAY_STATE_LENGTH);
        // When the lookup finds no match, state is null, and the message is still built and
        // returned with that null rather than failing.
        Constants.ServerState state = Constants.ServerState.findEnumById(stateId);
        // The debug check guards the string concatenation, so the log text is only built when
        // debug logging is on.
        if (null == state && logger.isDebugEnabled()) {
            logger.debug("Could not find server state " + stateId);
        }
        return new GatewayStateChangeEventMessage(state);
    }
}
