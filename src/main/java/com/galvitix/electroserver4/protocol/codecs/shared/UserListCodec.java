package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

import java.util.ArrayList;
import java.util.List;

public class UserListCodec {

    public static void encode(MessageWriter writer, List<UserListEntry> collection) {


        writer.writeInteger(collection.size(), 4);
        for (UserListEntry ule : collection) {
            writer.writeLong(ule.getUserId(), 13);
            writer.writePrefixedString(ule.getUserName(), 2);
            writer.writeInteger(ule.getUserVariables().size(), 2);

            for (UserVariable uv : ule.getUserVariables()) {
                writer.writePrefixedString(uv.getName(), 2);
                EsObjectCodec.encode(writer, uv.getValue());
            }
            writer.writeBoolean(ule.isSendingVideo());
            if (ule.isSendingVideo()) {
                writer.writePrefixedString(ule.getVideoStreamName(), 2);
            }
        }

    }

    public static List<UserListEntry> decode(MessageReader reader) {
        List<UserListEntry> list = new ArrayList<UserListEntry>();
        int cnt = reader.nextInteger(4);
        for (int i = 0; i < cnt; i++) {
            UserListEntry userListEntry = new UserListEntry();
            userListEntry.setUserId(reader.nextLong(13));
            userListEntry.setUserName(reader.nextPrefixedString(2));
            int variableCnt = reader.nextInteger(2);
            for (int j = 0; j < variableCnt; j++) {
                String name = reader.nextPrefixedString(2);
                EsObject val = EsObjectCodec.decode(reader);
                UserVariable userVariable = new UserVariable(name, val);
                userListEntry.addUserVariable(userVariable);
            }
            userListEntry.setSendingVideo(reader.nextBoolean());
            if (userListEntry.isSendingVideo()) {
                userListEntry.setVideoStreamName(reader.nextPrefixedString(2));
            }
            list.add(userListEntry);
        }
        return list;
    }
}
