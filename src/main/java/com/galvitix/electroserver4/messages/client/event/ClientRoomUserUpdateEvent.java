/*
 * Event describing a change to a user in a room: added, deleted, updated, operator granted or
 * revoked, or video started or stopped. Each action has a short wire indicator. The four-argument
 * constructor fills the event from a Room and a ConnectedUser: it always sets room, zone, user id,
 * action and video state, but sets the name, and optionally the variables, only for AddUser. User
 * variables live in a final list owned by the event.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientRoomUserUpdateEvent extends ClientEventMessage {

    /**
     * Same self-registration pattern as the other update enums, with indicators 0 through 6;
     * findEnumById returns null for any id outside that range.
     */
    public static enum RoomUserUpdateAction {
        AddUser((short) 0),
        DeleteUser((short) 1),
        UpdateUser((short) 2),
        OperatorGranted((short) 3),
        OperatorRevoked((short) 4),
        SendingVideoStream((short) 5),
        StoppingVideoStream((short) 6);
        private short indicator;
        private static Map<Short, RoomUserUpdateAction> actions;

        private RoomUserUpdateAction(short indicator) {
            setIndicator(indicator);
            registerEnum(this);
        }

        public short getIndicator() {
            return indicator;
        }

        public void setIndicator(short indicator) {
            this.indicator = indicator;
        }

        private static void registerEnum(RoomUserUpdateAction type) {
            if (actions == null) {
                actions = new HashMap<Short, RoomUserUpdateAction>();
            }
            actions.put(type.getIndicator(), type);
        }

        public static RoomUserUpdateAction findEnumById(short id) {
            return actions.get(id);
        }
    }

    private int zoneId;
    private int roomId;
    private RoomUserUpdateAction action;
    private long userId;
    private String userName;
    private final List<UserVariable> userVariables = new ArrayList<UserVariable>();
    private boolean sendingVideo;
    private String videoStreamName;

    public ClientRoomUserUpdateEvent() {
        super(MessageType.ClientRoomUserUpdateEvent);
    }

    public ClientRoomUserUpdateEvent(Room room, ConnectedUser user, RoomUserUpdateAction action, boolean addVariables) {
        this();
        setRoomId(room.getRoomId());
        setZoneId(room.getZoneId());
        setUserId(user.getUserId());
        // Only AddUser carries the name and variables. For example, DeleteUser leaves userName
        // null and the variable list empty.
        if (action == RoomUserUpdateAction.AddUser) {
            setUserName(user.getUserName());
            if (addVariables) {
                // Copies the user's variables into this event's own list, so later additions to
                // the user's collection do not appear here.
                setUserVariables(user.getUser().getUserVariables());
            }
        }
        setAction(action);
        // Video state is read from the user for every action. When the user is not publishing, the
        // stream name is the empty string, whereas the no-argument constructor leaves it null.
        setSendingVideo(user.isPublishingVideo());
        if (isSendingVideo()) {
            setVideoStreamName(user.getVideoStreamName());
        } else {
            setVideoStreamName("");
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public RoomUserUpdateAction getAction() {
        return action;
    }

    public void setAction(RoomUserUpdateAction action) {
        this.action = action;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public void setUserVariables(Collection<UserVariable> variables) {
        // Clears before copying. Passing the list returned by getUserVariables therefore leaves
        // the list empty, because it is emptied before being read.
        userVariables.clear();
        userVariables.addAll(variables);
    }

    /**
     * Returns the live list, so callers can change it in place, and shallow clones share it.
     */
    public List<UserVariable> getUserVariables() {
        return userVariables;
    }

    public void addUserVariable(UserVariable variable) {
        userVariables.add(variable);
    }

    public boolean isSendingVideo() {
        return sendingVideo;
    }

    public void setSendingVideo(boolean sendingVideo) {
        this.sendingVideo = sendingVideo;
    }

    public String getVideoStreamName() {
        return videoStreamName;
    }

    public void setVideoStreamName(String videoStreamName) {
        this.videoStreamName = videoStreamName;
    }
}
