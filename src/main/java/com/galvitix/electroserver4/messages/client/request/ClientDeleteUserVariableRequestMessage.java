/*
 * Delete request for a user variable, adding only the ClientDeleteUserVariableRequest message type
 * to its superclass.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

public class ClientDeleteUserVariableRequestMessage extends ClientUserVariableRequestMessage {

   public ClientDeleteUserVariableRequestMessage() {
      super(MessageType.ClientDeleteUserVariableRequest);
   }
}
