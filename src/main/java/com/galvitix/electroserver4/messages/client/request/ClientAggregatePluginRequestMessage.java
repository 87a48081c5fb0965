/*
 * Bundles several plugin invocations into one request as an array of RequestDetails entries. The
 * indexed accessors each read one field of the entry at a position, so callers check
 * getNumberOfRequests before indexing.
 */
package com.galvitix.electroserver4.messages.client.request;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

public class ClientAggregatePluginRequestMessage extends ClientRequestMessage {

    private RequestDetails[] pluginRequestArray;

    public ClientAggregatePluginRequestMessage() {
        super(MessageType.ClientAggregatePluginRequest);
    }

	 public static class RequestDetails {
		private String pluginName;
		private boolean sentToRoom;
		private int roomId;
		private int zoneId;
		private EsObject parameters;

		public RequestDetails(String pluginName, boolean sentToRoom, int roomId, int zoneId, EsObject parameters) {
			this.pluginName = pluginName;
			this.sentToRoom = sentToRoom;
			this.roomId = roomId;
			this.zoneId = zoneId;
			this.parameters = parameters;
		}

		/**
		 * Short form for a request not aimed at a room: sentToRoom is false and both ids are -1.
		 */
		public RequestDetails(String pluginName, EsObject parameters) {
			this.pluginName = pluginName;
			this.sentToRoom = false;
			this.roomId = -1;
			this.zoneId = -1;
			this.parameters = parameters;
		}

		public String getPluginName() {
			return pluginName;
		}

		public boolean isSentToRoom() {
			return sentToRoom;
		}

		public int getRoomId() {
			return roomId;
		}

		public int getZoneId() {
			return zoneId;
		}

		public EsObject getParameters() {
			return parameters;
		}
    }

	 public RequestDetails[] getPluginRequestArray() {
		return pluginRequestArray;
	 }

	 public void setPluginRequestArray(RequestDetails[] pluginRequestArray) {
		// Keeps the caller's array itself, so later changes to its elements show through this
		// message.
		this.pluginRequestArray = pluginRequestArray;
	 }

	 public int getNumberOfRequests() {
		 // A null array counts as zero requests; an array of three entries gives 3, with valid
		 // indexes 0 to 2.
		 if (pluginRequestArray == null) {
			 return 0;
		 } else {
			 return pluginRequestArray.length;
		 }
	 }

	 public RequestDetails getOnePluginRequest(int index) {
		 // Unlike the count, this and the other indexed getters throw NullPointerException when no
		 // array is set and ArrayIndexOutOfBoundsException outside 0 to length minus 1.
		 return pluginRequestArray[index];
	 }

	 public String getPluginNameAt(int index) {
		 return pluginRequestArray[index].getPluginName();
	 }

	 public boolean getSentToRoomAt(int index) {
		 return pluginRequestArray[index].isSentToRoom();
	 }

	 public int getRoomIdAt(int index) {
		 return pluginRequestArray[index].getRoomId();
	 }

	 public int getZoneIdAt(int index) {
		 return pluginRequestArray[index].getZoneId();
	 }

	 public EsObject getParametersAt(int index) {
		 return pluginRequestArray[index].getParameters();
	 }
}
