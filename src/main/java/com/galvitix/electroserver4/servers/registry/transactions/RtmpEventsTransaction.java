/*
 * Reacts to RTMP video events reported for a user. It keeps the ConnectedUser's publishing flag
 * and stream name in step and tells RoomManager when a stream starts or stops. After the state
 * change, every event except an unpublish is acknowledged with a successful RTMPVideoEventResponse
 * sent to the first delivery detail; unpublish events are only printed.
 */
package com.galvitix.electroserver4.servers.registry.transactions;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.entities.managers.RoomManager;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.messages.rtmp.PublishVideoRequest;
import com.galvitix.electroserver4.messages.rtmp.RTMPVideoEventResponse;
import com.galvitix.electroserver4.messages.rtmp.UnpublishVideoEvent;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

public class RtmpEventsTransaction extends SinglePersonTransaction {

    private final RoomManager roomManager;
    private final Gateways gateways;

    public RtmpEventsTransaction(People people, RoomManager roomManager, Gateways gateways) {
        super(people);
        this.roomManager = roomManager;
        this.gateways = gateways;
    }

    @Override
    protected void execute(InternalMessage internalMessage, ConnectedUser user) {
        // With no user, nothing changes and no response is sent.
        if (user == null) {
            return;
        }

        switch (internalMessage.getMessage().getMessageType()) {
            case RtmpPublishVideo:
                PublishVideoRequest publishRequest = (PublishVideoRequest) internalMessage.getMessage();
                user.setPublishingVideo(true);
                user.setVideoStreamName(
                    publishRequest.getName());
                // falls through to announce the stream
            case RtmpRecordVideo:
            // Record and append events only announce the stream and leave the publishing flag and
            // stream name unchanged.
            case RtmpAppendVideo:
                roomManager.userPublishingVideoStream(user);
                break;
            case RtmpUnpublishVideo:
                user.setPublishingVideo(false);
                // The flag and name are cleared before userStoppingVideoStream is called, so
                // RoomManager already sees the user as not publishing.
                user.setVideoStreamName("");
                roomManager.userStoppingVideoStream(user);
                break;
            default:
                break;
        }

        // Any other message type, including those ignored by the default branch, also gets a
        // success response.
        if (internalMessage.getMessage().getMessageType()
            != MessageType.RtmpUnpublishVideo) {
            RTMPVideoEventResponse response =
                new RTMPVideoEventResponse(true);
            response.setRequestId(internalMessage.getMessage().getRequestId());
            gateways.sendMessageToClient(internalMessage.getGatewayId(), 
                    internalMessage.getDeliveryDetails().get(0), 
                    response);    
        } else {
            System.out.println("Unpublish: " + 
                    ((UnpublishVideoEvent) internalMessage.getMessage()).getName());
        }
        
    }
}
