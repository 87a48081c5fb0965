package com.galvitix.electroserver4.protocol.rtmp.messages;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.rtmp.AppendVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.PlayVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.PublishVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.RecordVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.UnpublishVideoEvent;
import com.galvitix.electroserver4.protocol.rtmp.RtmpMessage;

import java.util.List;

import org.apache.mina.common.IoFilterAdapter;
import org.apache.mina.common.IoSession;

/**
 * Sits after the RTMP codec. Every decoded message goes on unchanged, and a stream command that
 * the server has to know of is followed by its messages/rtmp message: play gives PlayVideoRequest;
 * publish gives PublishVideoRequest, or RecordVideoRequest / AppendVideoRequest for the "record" /
 * "append" publishing types, or UnpublishVideoEvent (no name) when its name is false or null;
 * FCUnpublish gives UnpublishVideoEvent.
 */
public class MessageConversionFilter extends IoFilterAdapter {

    public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
        nextFilter.messageReceived(session, message);
        if (message instanceof RtmpMessage) {
            Message converted = convert((RtmpMessage) message);
            if (converted != null) {
                nextFilter.messageReceived(session, converted);
            }
        }
    }

    /**
     * The command's values are: name, transaction id, command object, then the arguments; the
     * first argument is the stream name and the second, for publish, the publishing type.
     */
    static Message convert(RtmpMessage packet) {
        String command = packet.getCommandName();
        if (command == null) {
            return null;
        }
        List<Object> values = packet.getValues();
        Object name = values.size() > 3 ? values.get(3) : null;
        if ("play".equals(command)) {
            return new PlayVideoRequest((String) name);
        } else if ("FCUnpublish".equals(command)) {
            return new UnpublishVideoEvent((String) name);
        } else if (!"publish".equals(command)) {
            return null;
        } else if (!(name instanceof String)) {
            return new UnpublishVideoEvent(null);
        }
        Object kind = values.size() > 4 ? values.get(4) : null;
        if ("record".equals(kind)) {
            return new RecordVideoRequest((String) name);
        } else if ("append".equals(kind)) {
            return new AppendVideoRequest((String) name);
        }
        return new PublishVideoRequest((String) name);
    }
}
