package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

/**
* This is a class representing the response to a call to initiate a new game
*
*/
public class GameManagerResponse {
	/**
	 * All fields are final and fixed at construction. Only the gameDetails object it points to can
	 * still change.
	 */
	private final boolean successful;
	private final ErrorType error;
	private final int zoneId;
	private final int roomId;
	private final int gameId;
	private final EsObjectRO gameDetails;

	/**
	 * This constructor always leaves error null, even when isSuccessful is false. The ids and
	 * details are stored exactly as given.
	 */
	public GameManagerResponse(boolean isSuccessful, int gameId, int zoneId, int roomId, EsObjectRO gameDetails) {
		this.successful = isSuccessful;
		this.gameId = gameId;
		this.zoneId = zoneId;
		this.roomId = roomId;
		this.error = null;
		this.gameDetails = gameDetails;
	}

	/**
	 * Failure form. The game, zone and room ids are always -1 and gameDetails is null, so callers
	 * can test either the flag or the -1 ids.
	 */
	public GameManagerResponse(boolean isSuccessful, ErrorType error) {
		this.successful = isSuccessful;
		this.error = error;
		this.gameId = -1;
		this.zoneId = -1;
		this.roomId = -1;
		this.gameDetails = null;
	}

	/**
	 * This enables the caller to determine whether the name is in fact a valid and eligible name
	 *
	 * @return true if the name is correctly configured, eligible, and the game room has been created, false otherwise
	 */
	public boolean isSuccessful() {
		return successful;
	}

	/**
	 * Returns the particular error type as to why the GC server can't launch, it is null is the operation was successful
	 *
	 * @return The constant value associated with the particular problem retrieving the room or null if there is no error
	 */
	public ErrorType getError() {
		return error;
	}

	/**
	 * Returns the identifier of the zone of the newly created room or -1 if there was a failure in creating the room
	 *
	 * @return The zone identifier of the newly created room or -1 if it was not created correctly
	 */
	public int getZoneId() {
		return zoneId;
	}

	/**
	 * This returns the room ID which can be used to both join and calculate any hash values
	 *
	 * @return The room identifier of the newly created room
	 */
	public int getRoomId() {
		return roomId;
	}

	/**
	 * This returns the details of the created game, or null if the operation was not successful
	 *
	 * @return The game details as an EsObject
	 */
	public EsObjectRO getGameDetails() {
		return gameDetails;
	}

    /**
     * Returns the game id associated with the successful game
     * creation.  If the operation was not successful, the value is
     * -1.
     * @return
     *         game ID or -1
     */
	public int getGameId() {
		return gameId;
	}

}
