/*
 * Room user event callbacks: entry and public messages return a ChainAction, while exit, kick and
 * ban notices return nothing; bans also carry a duration in seconds.
 */
package com.galvitix.electroserver4.extensions;

import com.galvitix.electroserver4.extensions.api.value.UserEnterContext;
import com.galvitix.electroserver4.extensions.api.value.UserPublicMessageContext;

public interface RoomUserEvents {

    public ChainAction userEnter(UserEnterContext userEnterContext);

    public ChainAction userSendPublicMessage(UserPublicMessageContext userPublicMessageContext);

    public void userExit(String userName);

    public void userKicked(String userName, String message);

    public void userBanned(String userName, String message, int banSeconds);
}
