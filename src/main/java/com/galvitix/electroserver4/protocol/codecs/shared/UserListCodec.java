/*
 * Serializes and parses user lists. A list is a count, then for each user its id as a long, its
 * prefixed name, and a count of user variables, each written as a prefixed name and an EsObject
 * through EsObjectCodec. Each user ends with a video flag, followed by the stream name only when
 * the flag is true. decode follows the same order and adds each variable to the entry as it reads
 * it.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;
import com.galvitix.electroserver4.protocol.constants.MessageConstants;

import java.util.ArrayList;
import java.util.List;

public class UserListCodec {

    public static void encode(MessageWriter writer, List<UserListEntry> collection) {


        writer.writeInteger(collection.size(), MessageConstants.USER_COUNT_LENGTH);
        for (UserListEntry ule : collection) {
            writer.writeLong(ule.getUserId(), MessageConstants.USER_ID_LENGTH);
            writer.writePrefixedString(ule.getUserName(), MessageConstants.USER_NAME_PREFIX_LENGTH);
            // getUserVariables is called once for this count and again for the loop, so both calls
            // must yield the same variables or decode will read the wrong number.
            writer.writeInteger(ule.getUserVariables().size(), MessageConstants.USER_VARIABLE_COUNT_LENGTH);

            for (UserVariable uv : ule.getUserVariables()) {
                writer.writePrefixedString(uv.getName(), MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
                EsObjectCodec.encode(writer, uv.getValue());
            }
            writer.writeBoolean(ule.isSendingVideo());
            // The stream name is on the wire only when the flag is true; for example, a user who
            // is not sending video takes up just one boolean here.
            if (ule.isSendingVideo()) {
                writer.writePrefixedString(ule.getVideoStreamName(), MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH);
            }
        }

    }

    public static List<UserListEntry> decode(MessageReader reader) {
        List<UserListEntry> list = new ArrayList<UserListEntry>();
        int cnt = reader.nextInteger(MessageConstants.USER_COUNT_LENGTH);
        for (int i = 0; i < cnt; i++) {
            UserListEntry userListEntry = new UserListEntry();
            userListEntry.setUserId(reader.nextLong(MessageConstants.USER_ID_LENGTH));
            userListEntry.setUserName(reader.nextPrefixedString(MessageConstants.USER_NAME_PREFIX_LENGTH));
            // A count of zero leaves the entry with no variables added.
            int variableCnt = reader.nextInteger(MessageConstants.USER_VARIABLE_COUNT_LENGTH);
            for (int j = 0; j < variableCnt; j++) {
                String name = reader.nextPrefixedString(MessageConstants.USER_VARIABLE_NAME_PREFIX_LENGTH);
                EsObject val = EsObjectCodec.decode(reader);
                UserVariable userVariable = new UserVariable(name, val);
                userListEntry.addUserVariable(userVariable);
            }
            userListEntry.setSendingVideo(reader.nextBoolean());
            // The flag just read decides whether a stream name follows, matching the test in
            // encode.
            if (userListEntry.isSendingVideo()) {
                userListEntry.setVideoStreamName(reader.nextPrefixedString(MessageConstants.VIDEO_STREAM_NAME_PREFIX_LENGTH));
            }
            list.add(userListEntry);
        }
        return list;
    }
}
