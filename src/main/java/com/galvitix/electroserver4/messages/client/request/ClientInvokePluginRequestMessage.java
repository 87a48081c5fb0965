package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

/**
 * This requests an invocation of the named plugin with the entered parameters.
 */
public class ClientInvokePluginRequestMessage extends ClientRequestMessage {

	private String pluginName;
	/**
	 * By default the request targets no room: the flag is false and both ids are -1.
	 */
	private boolean sentToRoom = false;
	private int zoneId = -1;
	private int roomId = -1;
	private EsObject parameters;

	public ClientInvokePluginRequestMessage() {
		super(MessageType.ClientInvokePluginRequest);
	}

	public String getPluginName() {
		return pluginName;
	}

	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}

	public int getZoneId() {
		return zoneId;
	}

	/**
	 * Sets the zone id to invoke the plugin in.
	 *
	 * @param zoneId
	 */
	public void setZoneId(int zoneId) {
		// Setting a zone also marks the request as sent to a room. To clear the flag, call
		// setSentToRoom(false) after this.
		setSentToRoom(true);
		this.zoneId = zoneId;
	}

	public int getRoomId() {
		return roomId;
	}

	/**
	 * Sets the room id to invoke the plugin in.
	 *
	 * @param roomId
	 */
	public void setRoomId(int roomId) {
		// Setting a room also turns the flag on, so any earlier setSentToRoom(false) is
		// overridden.
		setSentToRoom(true);
		this.roomId = roomId;
	}

	public EsObject getParameters() {
		return parameters;
	}

	public void setParameters(EsObject parameters) {
		this.parameters = parameters;
	}

	public boolean wasSentToRoom() {
		return sentToRoom;
	}

	public void setSentToRoom(boolean sentToRoom) {
		this.sentToRoom = sentToRoom;
	}
}
