/*
 * Checked BaseRoomManagerException subtype that also records a zone id and a room id; the setters
 * are private, so both are fixed once the constructor returns.
 */
package com.galvitix.electroserver4.entities.exceptions;

import com.galvitix.electroserver4.enumerations.ErrorType;

public class PluginMessageException extends BaseRoomManagerException {

	private int zoneId;
	private int roomId;

	public PluginMessageException(final int zoneId, final ErrorType error) {
		super(error);
		this.setZoneId(zoneId);
		// -1 marks that only a zone was given, letting readers of getRoomId tell the zone-only
		// case apart.
		this.setRoomId(-1);
	}

	public PluginMessageException(final int zoneId, final int roomId, final ErrorType error) {
		super(error);
		this.setZoneId(zoneId);
		this.setRoomId(roomId);
	}

	/**
	 * Both ids keep the int default of 0 here, unlike the zone-only form, which sets the room id
	 * to -1.
	 */
	public PluginMessageException(final ErrorType error) {
		super(error);
	}
	
	private void setRoomId(final int roomId) {
		this.roomId = roomId;
	}

	public int getRoomId() {
		return roomId;
	}

	private void setZoneId(final int zoneId) {
		this.zoneId = zoneId;
	}

	public int getZoneId() {
		return zoneId;
	}

}
