/*
 * Request with no fields; constructing it only sets ClientGetZonesRequest as the message type.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.protocol.MessageType;

/**
 * Requests the list of zones.
 */
public class ClientGetZonesRequestMessage extends ClientRequestMessage {

	/**
	 * Constructor.
	 */
	public ClientGetZonesRequestMessage() {
		super(MessageType.ClientGetZonesRequest);
	}
}
