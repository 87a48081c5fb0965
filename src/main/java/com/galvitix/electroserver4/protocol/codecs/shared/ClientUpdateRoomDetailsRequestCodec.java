/*
 * Converts a room details update request to and from the wire. After zone and room ids, five
 * details follow in a fixed order (room name, capacity, description, password, hidden), each as an
 * update flag and, only when that flag is true, its new value. Decode reads each flag into the
 * message and tests it before reading the value. Unlike the room details event codec, this request
 * carries the password text itself when its flag is set.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomDetailsRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

public class ClientUpdateRoomDetailsRequestCodec implements MessageCodec{

    @Override
	public int getDefaultMessageSize() {
		return 1024;
	}
    
    @Override
    public void encode(MessageWriter writer, Message message) {
    	ClientUpdateRoomDetailsRequestMessage outbound = (ClientUpdateRoomDetailsRequestMessage)message;
        writer.writeInteger(outbound.getZoneId(),MessageConstants.ZONE_ID_LENGTH);
        writer.writeInteger(outbound.getRoomId(),MessageConstants.ROOM_ID_LENGTH);
        // Each flag is written even when false, which keeps every later field where decode expects
        // it. For example, a request that only hides the room writes false, false, false, false,
        // true, true after the ids.
        writer.writeBoolean(outbound.isRoomNameUpdate());
        if (outbound.isRoomNameUpdate()){
            writer.writePrefixedString(outbound.getRoomName(),MessageConstants.ROOM_NAME_PREFIX_LENGTH);
        }
        writer.writeBoolean(outbound.isCapacityUpdate());
        if (outbound.isCapacityUpdate()){
            writer.writeInteger(outbound.getCapacity(),MessageConstants.ROOM_CAPACITY_LENGTH);
        }
        writer.writeBoolean(outbound.isDescriptionUpdate());
        if (outbound.isDescriptionUpdate()){
            writer.writePrefixedString(outbound.getDescription(),MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH);
        }
        // The password is written as a prefixed string only when its flag is set, so an unchanged
        // password costs one boolean.
        writer.writeBoolean(outbound.isPasswordUpdate());
        if (outbound.isPasswordUpdate()){
        	writer.writePrefixedString(outbound.getPassword(),MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH);
        }
        writer.writeBoolean(outbound.isHiddenUpdate());
        if (outbound.isHiddenUpdate()){
            writer.writeBoolean(outbound.isHidden());
        }
    
    }
    
    @Override
    public Message decode(MessageReader reader) {
        ClientUpdateRoomDetailsRequestMessage inbound = new ClientUpdateRoomDetailsRequestMessage();
        inbound.setZoneId(reader.nextInteger(MessageConstants.ZONE_ID_LENGTH));
        inbound.setRoomId(reader.nextInteger(MessageConstants.ROOM_ID_LENGTH));
        // Each flag is stored before its getter is tested, because that getter decides whether a
        // value is read next.
        inbound.setRoomNameUpdate(reader.nextBoolean());
        if (inbound.isRoomNameUpdate()){
            inbound.setRoomName(reader.nextPrefixedString(MessageConstants.ROOM_NAME_PREFIX_LENGTH));
        }
        inbound.setCapacityUpdate(reader.nextBoolean());
        if (inbound.isCapacityUpdate()){
            inbound.setCapacity(reader.nextInteger(MessageConstants.ROOM_CAPACITY_LENGTH));
        }
        inbound.setDescriptionUpdate(reader.nextBoolean());
        if (inbound.isDescriptionUpdate()){
            inbound.setDescription(reader.nextPrefixedString(MessageConstants.ROOM_DESCRIPTION_PREFIX_LENGTH));
        }
        inbound.setPasswordUpdate(reader.nextBoolean());
        if (inbound.isPasswordUpdate()){
        	inbound.setPassword(reader.nextPrefixedString(MessageConstants.ROOM_PASSWORD_PREFIX_LENGTH));
        }
        inbound.setHiddenUpdate(reader.nextBoolean());
        if (inbound.isHiddenUpdate()){
            inbound.setHidden(reader.nextBoolean());
        }
    	
    	return inbound;
    }

}
