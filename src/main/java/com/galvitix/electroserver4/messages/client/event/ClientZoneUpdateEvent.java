/*
 * Carries a change to a zone's room list: the zone id, whether a room was added, deleted or
 * updated, and room details given as a room id, a room count and a room list entry. The nested
 * enum converts between each action and its short indicator through a static map that each
 * constant fills while it is constructed.
 */
package com.galvitix.electroserver4.messages.client.event;

import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ClientZoneUpdateEvent extends ClientEventMessage {

    private int zoneId;
    private ZoneUpdateAction action;
    private int roomId;
    private int roomCount;
    private RoomListEntry roomListEntry;

    public enum ZoneUpdateAction {

        AddRoom((short) 0),
        DeleteRoom((short) 1),
        UpdateRoom((short) 2);
        private short indicator;
        /**
         * Left without an initializer because the constants register before any later static
         * initializer would run; an initializer here would discard the registered entries.
         */
        private static Map<Short, ZoneUpdateAction> actions;

        private ZoneUpdateAction(short indicator) {
            setIndicator(indicator);
            registerEnum(this);
        }

        public short getIndicator() {
            return indicator;
        }

        public void setIndicator(short indicator) {
            this.indicator = indicator;
        }

        private static void registerEnum(ZoneUpdateAction type) {
            if (actions == null) {
                actions = new HashMap<Short, ZoneUpdateAction>();
            }
            actions.put(type.getIndicator(), type);
        }

        public static ZoneUpdateAction findEnumById(short id) {
            // Boxes the short to a Short key; indicators here start at 0, so 3 or any other
            // unknown id returns null.
            return actions.get(id);
        }
    }

    /**
     * Sets only the message type; every other field stays 0 or null until its setter is called.
     */
    public ClientZoneUpdateEvent() {
        super(MessageType.ClientZoneUpdateEvent);
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public ZoneUpdateAction getAction() {
        return action;
    }

    public void setAction(ZoneUpdateAction action) {
        this.action = action;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getRoomCount() {
        return roomCount;
    }

    public void setRoomCount(int roomCount) {
        this.roomCount = roomCount;
    }

    public RoomListEntry getRoomListEntry() {
        return roomListEntry;
    }

    public void setRoomListEntry(RoomListEntry roomListEntry) {
        this.roomListEntry = roomListEntry;
    }
}
