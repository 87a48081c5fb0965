/*
 * Converts a registry-to-gateway control message to and from its wire form, which sends the
 * control type as its enum ordinal in a fixed-length long. decode maps the number back through the
 * enum's values array, so both ends depend on the enum constants keeping the same order.
 */
package com.galvitix.electroserver4.protocol.codecs.internal;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.internal.InternalRegistryGatewayControlMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class RegistryGatewayControlCodec implements MessageCodec {

    public int getDefaultMessageSize() {
        return 1024;
    }

    public void encode(MessageWriter writer, Message message) {
        InternalRegistryGatewayControlMessage request = (InternalRegistryGatewayControlMessage) message;
        writer.writeLong(request.getControlRequest().ordinal(), MessageConstants.DEFAULT_LONG_LENGTH);
    }

    public Message decode(MessageReader reader) {
        long controlRequest = reader.nextLong(MessageConstants.DEFAULT_LONG_LENGTH);
        Constants.ControlType[] controlTypes = Constants.ControlType.values();
        Constants.ControlType controlType = null;
        // A number outside the array range leaves controlType null instead of throwing
        // ArrayIndexOutOfBoundsException; for example, with four control types only 0 to 3 select
        // one, and -1 or 4 yield null.
        if (controlRequest >= 0 && controlRequest < controlTypes.length) {
            controlType = controlTypes[(int) controlRequest];
        }
        return new InternalRegistryGatewayControlMessage(controlType);
    }
}
