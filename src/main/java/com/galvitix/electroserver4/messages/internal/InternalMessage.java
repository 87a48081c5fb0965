/*
 * Wraps another Message with the id of the gateway it is bound for and a list of DeliveryDetail
 * entries, each naming a client and a message number. The wrapper's own type is always Unknown.
 * The three constructors cover no details, one detail and a list. The one-detail and list forms
 * copy the inner message's request id onto the wrapper, and the no-detail form does not.
 */
package com.galvitix.electroserver4.messages.internal;

import com.galvitix.electroserver4.messages.AbstractMessage;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.Collections;
import java.util.List;

/**
 * This message is a container for a message bound for a gateway.  It can
 * contain any number of delivery details.
 */
public class InternalMessage extends AbstractMessage {
    private final Message message;
    private final List<DeliveryDetail> deliveryDetails;
    /**
     * Every constructor assigns this, so the -1 default is never what a caller reads.
     */
    private long gatewayId = -1L;
    
    public InternalMessage(long gatewayId, Message message) {
        super(MessageType.Unknown);
        // The assertion runs only when the JVM is started with assertions enabled; otherwise a
        // zero or negative id is accepted.
        assert gatewayId > 0;
        // An immutable empty list, so getDeliveryDetails returns an empty list here, never null.
        this.deliveryDetails = Collections.emptyList();
        this.gatewayId = gatewayId;
        this.message = message;
    }
    
    public InternalMessage(long gatewayId, DeliveryDetail deliveryDetail,
            Message message) {
        // singletonList gives a fixed-size, one-element list, so no details can be added to it
        // later.
        this(gatewayId, Collections.singletonList(deliveryDetail), message);
    }
    
    public InternalMessage(long gatewayId, List<DeliveryDetail> deliveryDetails,
            Message message) {
        super(MessageType.Unknown);
        assert gatewayId > 0;
        this.gatewayId = gatewayId;
        // Kept by reference, so later changes the caller makes to the list change this message.
        this.deliveryDetails = deliveryDetails;
        this.message = message;
        // Reads from the inner message, so a null message throws NullPointerException here.
        setRequestId(message.getRequestId());
    }

    public List<DeliveryDetail> getDeliveryDetails() {
        return deliveryDetails;
    }

    public long getGatewayId() {
        return gatewayId;
    }

    public Message getMessage() {
        return message;
    } 
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InternalMessage:");
        sb.append("gatewayId:").append(gatewayId);
        sb.append("|deliveryDetails:").append(deliveryDetails);
        sb.append("|body:").append(message);
        return sb.toString();
    }
}
