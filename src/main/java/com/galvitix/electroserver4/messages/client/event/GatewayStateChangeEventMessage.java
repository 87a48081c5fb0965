/*
 * Event reporting a new gateway state; the state is passed to the only constructor and held in a
 * final field, so an instance cannot change it.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * This message is dispatched when the state of the gateway changes.
 */
public class GatewayStateChangeEventMessage extends ClientEventMessage {

   public GatewayStateChangeEventMessage(Constants.ServerState gatewayState) {
      super(MessageType.GatewayStateChangeEvent);
         this.gatewayState = gatewayState;
   }

   public Constants.ServerState getGatewayState() {
      return gatewayState;
   }

   private final Constants.ServerState gatewayState;


}
