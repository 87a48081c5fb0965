package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.request.ClientUpdateRoomDetailsRequestMessage;
import com.galvitix.electroserver4.protocol.MessageCodec;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

/**
 * Codec for client requests to change room details. The layout matches the room details event,
 * except that a password value follows its flag.
 */
public class ClientUpdateRoomDetailsRequestCodec implements MessageCodec{

    @Override
	public int getDefaultMessageSize() {
		return 1024;
	}
    
    @Override
    public void encode(MessageWriter writer, Message message) {
    	ClientUpdateRoomDetailsRequestMessage outbound = (ClientUpdateRoomDetailsRequestMessage)message;
        writer.writeInteger(outbound.getZoneId(),5);
        writer.writeInteger(outbound.getRoomId(),5);
        // Each optional detail is a flag and then, if true, its value. A field written on one side
        // but not read on the other misaligns everything after it.
        writer.writeBoolean(outbound.isRoomNameUpdate());
        if (outbound.isRoomNameUpdate()){
            writer.writePrefixedString(outbound.getRoomName(),3);
        }
        writer.writeBoolean(outbound.isCapacityUpdate());
        if (outbound.isCapacityUpdate()){
            // Capacity is written with width 3, the same width decode reads it with.
            writer.writeInteger(outbound.getCapacity(),3);
        }
        writer.writeBoolean(outbound.isDescriptionUpdate());
        if (outbound.isDescriptionUpdate()){
            writer.writePrefixedString(outbound.getDescription(),3);
        }
        writer.writeBoolean(outbound.isPasswordUpdate());
        if (outbound.isPasswordUpdate()){
        	// The password is the only detail here with a width 2 length prefix.
        	writer.writePrefixedString(outbound.getPassword(),2);
        }
        writer.writeBoolean(outbound.isHiddenUpdate());
        if (outbound.isHiddenUpdate()){
            writer.writeBoolean(outbound.isHidden());
        }
    
    }
    
    @Override
    public Message decode(MessageReader reader) {
        ClientUpdateRoomDetailsRequestMessage inbound = new ClientUpdateRoomDetailsRequestMessage();
        inbound.setZoneId(reader.nextInteger(5));
        inbound.setRoomId(reader.nextInteger(5));
        inbound.setRoomNameUpdate(reader.nextBoolean());
        if (inbound.isRoomNameUpdate()){
            inbound.setRoomName(reader.nextPrefixedString(3));
        }
        inbound.setCapacityUpdate(reader.nextBoolean());
        if (inbound.isCapacityUpdate()){
            inbound.setCapacity(reader.nextInteger(3));
        }
        inbound.setDescriptionUpdate(reader.nextBoolean());
        if (inbound.isDescriptionUpdate()){
            inbound.setDescription(reader.nextPrefixedString(3));
        }
        inbound.setPasswordUpdate(reader.nextBoolean());
        if (inbound.isPasswordUpdate()){
        	inbound.setPassword(reader.nextPrefixedString(2));
        }
        inbound.setHiddenUpdate(reader.nextBoolean());
        // The hidden value is read only when its flag is set. Otherwise it keeps the message's
        // default.
        if (inbound.isHiddenUpdate()){
            inbound.setHidden(reader.nextBoolean());
        }
    	
    	return inbound;
    }

}
