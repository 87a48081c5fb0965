/*
 * Event carrying a buddy's user id, user name, logged-in or logged-out action and an EsObject
 * payload. The nested enum maps short wire indicators to actions. toString leaves out userId.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ClientBuddyStatusUpdateEvent extends ClientEventMessage {

    /**
     * Each constant registers itself in the static map from within its constructor. The lazy null
     * check in registerEnum is needed because enum constants are built before other static
     * initializers run; an initializer on actions would run afterwards and replace the filled map.
     */
    public static enum BuddyStatusUpdateUpdateAction {
        LoggedIn((short) 0),
        LoggedOut((short) 1);
        private short indicator;
        private static Map<Short, BuddyStatusUpdateUpdateAction> actions;

        private BuddyStatusUpdateUpdateAction(short indicator) {
            setIndicator(indicator);
            registerEnum(this);
        }

        public short getIndicator() {
            return indicator;
        }

        public void setIndicator(short indicator) {
            this.indicator = indicator;
        }

        private static void registerEnum(BuddyStatusUpdateUpdateAction type) {
            if (actions == null) {
                actions = new HashMap<Short, BuddyStatusUpdateUpdateAction>();
            }
            actions.put(type.getIndicator(), type);
        }

        /**
         * Only 0 and 1 are registered, so any other id, such as 2, returns null.
         */
        public static BuddyStatusUpdateUpdateAction findEnumById(short id) {
            return actions.get(id);
        }
    }
    private long userId;
    private String userName;
    private BuddyStatusUpdateUpdateAction updateType;
    private EsObject esObject;

    public ClientBuddyStatusUpdateEvent() {
        super(MessageType.ClientBuddyStatusUpdatedEvent);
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

    public BuddyStatusUpdateUpdateAction getUpdateType() {
        return updateType;
    }

    public void setUpdateType(BuddyStatusUpdateUpdateAction updateType) {
        this.updateType = updateType;
    }

    public EsObject getEsObject() {
        return esObject;
    }

    public void setEsObject(EsObject esObject) {
        this.esObject = esObject;
    }

    @Override
    public String toString() {
        return "ClientBuddyStatusUpdateEvent{" + "userName='" + userName + '\'' + ", updateType=" + updateType + ", esObject=" + esObject + '}';
    }
}
