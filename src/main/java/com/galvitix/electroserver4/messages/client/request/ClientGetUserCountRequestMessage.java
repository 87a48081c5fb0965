/*
 * Request for a user count, carrying no fields; its constructor only sets the message type.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientGetUserCountRequestMessage extends ClientRequestMessage {

   /**
    * Creates a new <code>ClientGetUserCountRequestMessage</code>
    */
   public ClientGetUserCountRequestMessage() {
      super(MessageType.ClientGetUserCountRequest);
   }
}
