package com.galvitix.electroserver4.entities.managers;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.DeliveryRequest;
import com.galvitix.electroserver4.entities.Room;
import com.galvitix.electroserver4.entities.RoomListEntry;
import com.galvitix.electroserver4.entities.RoomVariable;
import com.galvitix.electroserver4.entities.UserListEntry;
import com.galvitix.electroserver4.entities.UserVariable;
import com.galvitix.electroserver4.entities.Zone;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.messages.client.event.ClientJoinRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientJoinZoneEvent;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientLeaveZoneEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPluginMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientPublicMessageEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomUserUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientRoomVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUpdateRoomDetailsEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserEvictedFromRoomEvent;
import com.galvitix.electroserver4.messages.client.event.ClientUserVariableUpdateEvent;
import com.galvitix.electroserver4.messages.client.event.ClientZoneUpdateEvent;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.client.response.ClientGetUsersInRoomResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the client-bound events and error responses for room and zone operations. Each generate
 * method pairs one Message with the collection of connected users who should receive it. This way
 * a message meant for many recipients is built only once. Apart from the static logger, the class
 * keeps no state between calls.
 */
public class RoomEventFactory {

  private static final Logger logger = LoggerFactory.getLogger(RoomEventFactory.class);

  public RoomEventFactory() {
  }

  /**
   * Generates a Message to be returned to the client for the requested room
   * join operation.
   * 
   * @return a Message containing the result of the requested operation
   * @param room
   *          the room being joined
   */
  public Message generateJoinRoomEvent(ConnectedUser user, Room room) {
    // The basic room details are always sent. The member list and the room variables are added
    // only when this user is registered for that kind of update, so an unregistered joiner gets
    // neither.
    ClientJoinRoomEvent joinEvent = new ClientJoinRoomEvent();
    joinEvent.setZoneId(room.getZoneId());
    joinEvent.setRoomId(room.getRoomId());
    joinEvent.setRoomName(room.getRoomName());
    joinEvent.setRoomDescription(room.getRoomDescription());
    joinEvent.setCapacity(room.getRoomCapacity());
    joinEvent.setHasPassword(room.hasPassword());
    joinEvent.setHidden(room.isHidden());

    if (room.isRegisteredForUserListUpdates(user)) {
      joinEvent.setUsers(createRoomMemberList(user, room));
    }
    if (room.isRegisteredForRoomVariableUpdates(user)) {
      joinEvent.setRoomVariables(room.getRoomVariables());
    }

    return joinEvent;
  }

  /**
   * Generates a Message to be returned to the client for the requested zone
   * join operation.
   * 
   * @return a Message containing the result of the requested operation
   * @param zone
   *          the zone being joined
   */
  public Message generateJoinZoneEvent(Zone zone) {
    ClientJoinZoneEvent joinEvent = new ClientJoinZoneEvent();
    joinEvent.setZoneId(zone.getZoneId());
    joinEvent.setZoneName(zone.getZoneName());
    // Each room returned by zone.getRooms() gets an entry carrying its current member count.
    joinEvent.setRooms(createZoneRoomList(zone));
    return joinEvent;
  }

  /**
   * Generates a Message to be returned to the client for the requested room
   * leave operation.
   * 
   * @return a Message containing the result of the requested operation
   * @param room
   *          the room being left
   */
  public Message generateLeaveRoomEvent(Room room) {
    ClientLeaveRoomEvent leaveEvent = new ClientLeaveRoomEvent();
    leaveEvent.setZoneId(room.getZoneId());
    leaveEvent.setRoomId(room.getRoomId());
    return leaveEvent;
  }

  /**
   * Generates a Message to be returned to the client for the requested zone
   * leave operation.
   * 
   * @return a Message containing the result of the requested operation
   * @param zone
   *          the zone being left
   */
  public Message generateLeaveZoneEvent(Zone zone) {
    ClientLeaveZoneEvent leaveEvent = new ClientLeaveZoneEvent();
    leaveEvent.setZoneId(zone.getZoneId());
    return leaveEvent;
  }

  /**
   * Generates user list update event Messages to be sent to all required
   * clients.
   * 
   * @param user
   *          the user affected by the event that is occurring
   * @param room
   *          the room being updated
   * @param action
   *          the actual operation being performed
   * @return a DeliveryRequest containing a Message object for each user list
   *         update event Message that should be sent to a group of clients, the
   *         list of Connected Users that should receive the specific Message
   */
  public List<DeliveryRequest> generateUserListUpdateEvent(ConnectedUser user, Room room,
          ClientRoomUserUpdateEvent.RoomUserUpdateAction action) {
    // Recipients are split into disjoint groups so that each client gets exactly one variant of
    // the event. For example, take notifiers {A,B,C}, variable notifiers {A,B} and video receivers
    // {B,C} on AddUser. A gets variables without video, B gets variables with video, and C gets
    // the event without variables through the plain block at the end.
    List<DeliveryRequest> eventMessages = new ArrayList<DeliveryRequest>();
    Set<ConnectedUser> userUpdateNotifiers = new HashSet<ConnectedUser>(room.getUserListUpdaters());

    // Generating events for user list updates, this is only done if there are
    // users to signal, if
    // there are no users the code does no extra work
    if (action == ClientRoomUserUpdateEvent.RoomUserUpdateAction.AddUser) {
      // These are fresh copies, so removeAll and retainAll below never alter the collections the
      // room returns.
      Set<ConnectedUser> userVariableNotifers = new HashSet<ConnectedUser>(room.getUserVariableUpdaters());
      // The variable notifiers are split by video receipt. This set keeps those not receiving
      // video, and the next set keeps those that do. Together the two cover every variable
      // notifier.
      userVariableNotifers.removeAll(room.getVideoEventReceivers());
      Set<ConnectedUser> userVariableAndVideoNotifiers = new HashSet<ConnectedUser>(room.getUserVariableUpdaters());
      userVariableAndVideoNotifiers.retainAll(room.getVideoEventReceivers());
      
      // This code determines if the user joining the room is already present in
      // other
      // rooms, that is has another client already connected and in a room with
      // the user list
      // update with user variables, if that is the case just remove that
      // client from the
      // user variable notifiers after putting it into the user update
      // notifiers, if not then
      // deliver an add user event using the user variable list
      for (Room joinedRoom : user.getJoinedRooms()) {

        // if it is the room we are joining just skip it
        if (joinedRoom.getRoomId() == room.getRoomId() && joinedRoom.getZoneId() == room.getZoneId()) {
          // Both ids must match before the room is skipped. A room in another zone with the same
          // room id is still treated as a different room.
          continue;
        }

        // for all other rooms that the user is in, make sure that the connected
        // user is not a user variable
        // or video notifier for that room, he will be getting that update
        // elsewhere (unless that other room is also
        // being entered concurrently in which case this problem will solve
        // itself as both rooms will execute this code)
        userVariableNotifers.removeAll(joinedRoom.getUserVariableUpdaters());
        // Only the variable-notifier sets shrink here. A client removed this way stays in
        // userUpdateNotifiers if it is registered there, so it still receives the plain event at
        // the end.
        userVariableAndVideoNotifiers.removeAll(joinedRoom.getUserVariableUpdaters());
      }

      // finally, put the event together and whack an event into the list
      if (!userVariableNotifers.isEmpty()) {
        ClientRoomUserUpdateEvent updateEventWithVariables = new ClientRoomUserUpdateEvent(room, user, action, true);
        // This group does not receive video events, so the video fields are cleared to false and
        // an empty stream name.
        updateEventWithVariables.setSendingVideo(false);
        updateEventWithVariables.setVideoStreamName("");        
        eventMessages.add(generateDeliveryRequest(userVariableNotifers, updateEventWithVariables));
      }
      if (!userVariableAndVideoNotifiers.isEmpty()) {
        // Video receivers get the event with the video fields left as the constructor sets them.
        ClientRoomUserUpdateEvent updateEventWithVariablesAndVideo = new ClientRoomUserUpdateEvent(room, user, action, true);
        eventMessages.add(generateDeliveryRequest(userVariableAndVideoNotifiers, updateEventWithVariablesAndVideo));
      }
      
      // every client that got a user variable event needs to not get a regular
      // (user lists only) update event
      userUpdateNotifiers.removeAll(userVariableNotifers);
      // Removing both variable groups makes the plain event below go only to clients not already
      // covered.
      userUpdateNotifiers.removeAll(userVariableAndVideoNotifiers);
    } else if ((action == ClientRoomUserUpdateEvent.RoomUserUpdateAction.SendingVideoStream) || (action == ClientRoomUserUpdateEvent.RoomUserUpdateAction.StoppingVideoStream)){
      //video events have to be sent ONLY to clients who are receivers, and they all need to be signalled, including the sender
      Set<ConnectedUser> videoEventReceivers = new HashSet<ConnectedUser>(room.getVideoEventReceivers());
      // For a video start or stop, only the room's video receivers are notified, the sending user
      // included if registered. The stream name is the user's current one.
      ClientRoomUserUpdateEvent event = new ClientRoomUserUpdateEvent(room, user, action, false);
      event.setVideoStreamName(user.getVideoStreamName());
      eventMessages.add(generateDeliveryRequest(videoEventReceivers, event));
      
      //make sure we have no further events generated for this guy so we don't get an add user
      userUpdateNotifiers.clear();
    }

    // finally, if there is anybody to occupy the user update notifiers then
    // create a regular update event message (without user variables) and we're
    // done
    if (!userUpdateNotifiers.isEmpty()) {
      // The clients left over get the event without user variables, split again by whether they
      // receive video.
      Set<ConnectedUser> noVideoReceivers = new HashSet<ConnectedUser>(userUpdateNotifiers);
      Set<ConnectedUser> videoReceivers = new HashSet<ConnectedUser>(userUpdateNotifiers);
      noVideoReceivers.removeAll(room.getVideoEventReceivers());
      videoReceivers.retainAll(room.getVideoEventReceivers());

      ClientRoomUserUpdateEvent updateEventNoVariablesOrVideo = new ClientRoomUserUpdateEvent(room, user, action, false);
      updateEventNoVariablesOrVideo.setSendingVideo(false);
      updateEventNoVariablesOrVideo.setVideoStreamName("");
      
      ClientRoomUserUpdateEvent updateEventNoVariables = new ClientRoomUserUpdateEvent(room, user, action, false);
      // Both requests are added whenever any plain notifier remains, even if one of the two groups
      // is empty.
      eventMessages.add(generateDeliveryRequest(noVideoReceivers, updateEventNoVariablesOrVideo));
      eventMessages.add(generateDeliveryRequest(videoReceivers, updateEventNoVariables));
    }
    return eventMessages;
  }

  /**
   * Generates a Message to be sent to all clients who are registered for room
   * list updates.
   * 
   * @param zone
   *          the zone in which the room resides
   * @param room
   *          the room containing the event
   * @param action
   *          the operation being performed
   * @return a DeliveryRequest containing the Message object that needs to be
   *         sent, and a list of ConnectedUsers to send it to
   */
  public DeliveryRequest generateRoomListUpdateEvent(Zone zone, Room room, ClientZoneUpdateEvent.ZoneUpdateAction action) {
    ClientZoneUpdateEvent updateEvent = new ClientZoneUpdateEvent();
    updateEvent.setZoneId(zone.getZoneId());
    updateEvent.setRoomId(room.getRoomId());
    updateEvent.setAction(action);

    // Only AddRoom carries the full room entry, and only UpdateRoom carries the member count.
    // Every other action sends just the ids and the action.
    switch (action) {
    case AddRoom:
      updateEvent.setRoomListEntry(RoomListEntry.createEntry(room));
      break;
    case UpdateRoom:
      updateEvent.setRoomCount(room.getRoomMemberCount());
      break;
    }

    // getting a list of the users in the lobby so that we don't have to
    // generate
    // a new message for each client
    Collection<ConnectedUser> notifiers = new HashSet<ConnectedUser>(zone.getRoomListUpdaters());

    // A hidden room is announced only to registered clients who are also its members. If no member
    // is registered, the request has no recipients.
    if (room.isHidden()) {
      notifiers.retainAll(room.getRoomMemberUsers());
    }

    // sending out the message to ALL clients registered for room list updates
    return generateDeliveryRequest(notifiers, updateEvent);
  }

  /**
   * Sends the given details event to clients registered for room attribute updates. When the room
   * is hidden, delivery is limited to its members.
   */
  public DeliveryRequest generateRoomUpdateEvent(Zone zone, Room room, ClientUpdateRoomDetailsEvent updateEvent) {
    // getting a list of the users in the lobby so that we don't have to
    // generate
    // a new message for each client
    Collection<ConnectedUser> roomUpdateNotifiers = new HashSet<ConnectedUser>(zone.getRoomAttributeUpdaters());
    if (room.isHidden()) {
      roomUpdateNotifiers.retainAll(room.getRoomMemberUsers());
    }
    // sending out the message to ALL clients registered for room list updates
    return generateDeliveryRequest(roomUpdateNotifiers, updateEvent);
  }

  /**
   * Unlike generateRoomListUpdateEvent, members of the room are always excluded here, whatever the
   * action and whatever the hidden flag. AddRoom sends both the room entry and the member count.
   */
  public DeliveryRequest generateRoomHiddenChangeEvent(Zone zone, Room room, ClientZoneUpdateEvent.ZoneUpdateAction action) {
    ClientZoneUpdateEvent updateEvent = new ClientZoneUpdateEvent();
    updateEvent.setZoneId(zone.getZoneId());
    updateEvent.setRoomId(room.getRoomId());
    updateEvent.setAction(action);

    switch (action) {
    case AddRoom:
      updateEvent.setRoomListEntry(RoomListEntry.createEntry(room));
      updateEvent.setRoomCount(room.getRoomMemberCount());
      break;
    }

    // getting a list of the users in the lobby so that we don't have to
    // generate
    // a new message for each client
    Collection<ConnectedUser> roomUpdateNotifiers = new HashSet<ConnectedUser>(zone.getRoomListUpdaters());

    roomUpdateNotifiers.removeAll(room.getRoomMemberUsers());
    // sending out the message to ALL clients registered for room list updates
    return generateDeliveryRequest(roomUpdateNotifiers, updateEvent);
  }

  /**
   * Clients registered for user updates get the message without a user name. The other room
   * members get a second copy with the name included. A member who is in both groups receives only
   * the first copy. The first request is added even if there are no notifiers.
   */
  public Collection<DeliveryRequest> generatePublicMessageEvent(ConnectedUser user, Room room, String message, final EsObjectRO esObject) {
    Collection<DeliveryRequest> deliveryRequests = new ArrayList<DeliveryRequest>();
    if (logger.isDebugEnabled()) {
      logger.debug("Creating public message events...");
    }
    Collection<ConnectedUser> userUpdateNotifiers = room.getUserListUpdaters();
    ClientPublicMessageEvent publicMessage = new ClientPublicMessageEvent();
    publicMessage.setZoneId(room.getZoneId());
    publicMessage.setRoomId(room.getRoomId());
    publicMessage.setUserId(user.getUser().getUserId());
    publicMessage.setMessage(message);
    publicMessage.setEsObject(esObject);

    deliveryRequests.add(generateDeliveryRequest(userUpdateNotifiers, publicMessage));

    // A fresh copy, so removeAll leaves the room's member collection unchanged.
    Collection<ConnectedUser> remainingUsers = new HashSet<ConnectedUser>(room.getRoomMemberUsers());
    remainingUsers.removeAll(userUpdateNotifiers);

    if (!remainingUsers.isEmpty()) {

      ClientPublicMessageEvent publicMessageWithUserName = new ClientPublicMessageEvent();
      publicMessageWithUserName.setZoneId(room.getZoneId());
      publicMessageWithUserName.setRoomId(room.getRoomId());
      publicMessageWithUserName.setUserId(user.getUser().getUserId());
      publicMessageWithUserName.setMessage(message);
      publicMessageWithUserName.setUserName(user.getUserName());
      publicMessageWithUserName.setUserNameIncluded(true);
      publicMessageWithUserName.setEsObject(esObject);
      deliveryRequests.add(generateDeliveryRequest(remainingUsers, publicMessageWithUserName));
    }
    if (logger.isDebugEnabled()) {
      logger.debug("generatePublicMessageEvent generated " + deliveryRequests.size() + " delivery requests");
    }
    return deliveryRequests;
  }

  /**
   * A creation marks both the lock status and the value as changed, so clients take the lock flag
   * and the value together. It goes to all room members, with no registration check.
   */
  public DeliveryRequest generateRoomVariableCreateEvent(RoomVariable variable, Room room) {
    ClientRoomVariableUpdateEvent event = new ClientRoomVariableUpdateEvent();
    event.setZoneId(room.getZoneId());
    event.setRoomId(room.getRoomId());
    event.setLockStatusChanged(true);
    event.setLocked(variable.isLocked());
    event.setName(variable.getName());
    event.setPersistent(variable.isPersistent());
    event.setValueChanged(true);
    event.setValue(variable.getValue());
    event.setUpdateAction(ClientRoomVariableUpdateEvent.RoomVariableUpdateAction.VariableCreated);
    return generateDeliveryRequest(room.getRoomMemberUsers(), event);
  }

  /**
   * A deletion carries only the variable name and goes to all room members.
   */
  public DeliveryRequest generateRoomVariableDeleteEvent(String name, Room room) {
    ClientRoomVariableUpdateEvent event = new ClientRoomVariableUpdateEvent();
    event.setZoneId(room.getZoneId());
    event.setRoomId(room.getRoomId());
    event.setName(name);
    event.setUpdateAction(ClientRoomVariableUpdateEvent.RoomVariableUpdateAction.VariableDeleted);
    return generateDeliveryRequest(room.getRoomMemberUsers(), event);
  }

  /**
   * Lists every current member; no registration check applies to this response.
   */
  public Message generateGetUsersInRoomResponse(int requestId, Room room) {
    ClientGetUsersInRoomResponseMessage response = new ClientGetUsersInRoomResponseMessage();
    response.setZoneId(room.getZoneId());
    response.setRoomId(room.getRoomId());
    response.setRequestId(requestId);

    for (Room.RoomUser roomUser : room.getRoomMembers()) {
      response.addUser(roomUser.getUser());
    }

    return response;
  }

  /**
   * Recipients are the user plus the user-variable notifiers of every room the user has joined.
   * The HashSet means a client found in several of those rooms gets one copy. A user in no rooms
   * is the only recipient. The returned list always holds exactly one request.
   */
  public Collection<DeliveryRequest> generateUserVariableChangeEvents(ConnectedUser user, UserVariable variable, ClientUserVariableUpdateEvent.UserVariableUpdateAction action) {
    Collection<Room> rooms = user.getJoinedRooms();
    List<DeliveryRequest> eventMessages = new ArrayList<DeliveryRequest>();
    Set<ConnectedUser> recipients = new HashSet<ConnectedUser>();

    // generate an user variable update event Message and add it to
    // the handler
    ClientUserVariableUpdateEvent updateEvent = new ClientUserVariableUpdateEvent(user.getUser(), variable, action);

    // create a list of Room objects that represent those members
    // in each room that are listening for user variable update events
    recipients.add(user);
    for (Room room : rooms) {
      recipients.addAll(room.getUserVariableUpdaters());
    }
    eventMessages.add(generateDeliveryRequest(recipients, updateEvent));
    return eventMessages;
  }

  /**
   * Recipients are the room's user update notifiers plus the evictor and the evicted user. This
   * lets both sides of the eviction see it even if they are not registered. A null evictor is
   * simply left out.
   */
  public DeliveryRequest generateUserEvictedEvent(ConnectedUser evictor, ConnectedUser evictedUser, Room room, String reason, boolean isBan, int banDuration) {
    ClientUserEvictedFromRoomEvent event = new ClientUserEvictedFromRoomEvent();
    event.setZoneId(room.getZoneId());
    event.setRoomId(room.getRoomId());
    event.setUserId(evictedUser.getUser().getUserId());
    event.setReason(reason);
    event.setBan(isBan);
    // The duration is set only for a ban; a plain eviction leaves it at the event's default.
    if (isBan) {
      event.setDuration(banDuration);
    }
    Collection<ConnectedUser> notifiers = new HashSet<ConnectedUser>(room.getUserListUpdaters());
    if ((evictor != null) && (!notifiers.contains(evictor))) {
      notifiers.add(evictor);
    }
    if (!notifiers.contains(evictedUser)) {
      notifiers.add(evictedUser);
    }
    return generateDeliveryRequest(notifiers, event);
  }

  /**
   * A null origin leaves the room-level flag and the origin ids unset. The event goes to every
   * member of the destination room.
   */
  public DeliveryRequest generatePluginMessageEvent(Room origin, String pluginName, Room room, EsObjectRO variables) {
    ClientPluginMessageEvent event = new ClientPluginMessageEvent();

    event.setPluginName(pluginName);
    event.setSentToRoom(true);
    event.setDestinationZoneId(room.getZoneId());
    event.setDestinationRoomId(room.getRoomId());
    event.setParameters(variables);
    if (origin != null) {
      event.setRoomLevelPlugin(true);
      event.setOriginRoomId(origin.getRoomId());
      event.setOriginZoneId(origin.getZoneId());
    }
    return generateDeliveryRequest(room.getRoomMemberUsers(), event);
  }

  //Error responses //////////////////////////////////////////////////////////
  public Message generateCreateRoomErrorResponse(int requestId, ErrorType error, Exception e) {
    // The overloads without extraData pass null, so the error response carries no extra data.
    return createAndLogError(requestId, error, MessageType.ClientCreateRoomRequest, e, null);
  }
  
  public Message generateCreateRoomErrorResponse(int requestId, ErrorType error, Exception e, EsObject extraData) {
    return createAndLogError(requestId, error, MessageType.ClientCreateRoomRequest, e, extraData);
  }
 
  public Message generateJoinErrorResponse(int requestId, ErrorType error, Exception e) {
    return createAndLogError(requestId, error, MessageType.ClientJoinRoomRequest, e, null);
  }
  
  public Message generateJoinErrorResponse(int requestId, ErrorType error, Exception e, EsObject extraData) {
    return createAndLogError(requestId, error, MessageType.ClientJoinRoomRequest, e, extraData);
  }

  public Message generateLeaveErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientLeaveRoomRequest, null);
  }

  public Message generateRoomUpdateDetailsErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientUpdateRoomDetailsRequest, null);
  }

  public Message generateAddRoomOperatorErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientAddRoomOperatorRequest, null);
  }

  public Message generateRemoveRoomOperatorErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientRemoveRoomOperatorRequest, null);
  }
  
  public Message generateCreateRoomVariableErrorResponse(int requestId, ErrorType error, Exception e) {
    return createAndLogError(requestId, error, MessageType.ClientCreateRoomVariableRequest, e);
  }


  /**
   * Created as a helper to reduce code spread, takes the requestId,
   * ErrorType, exception, and original request messagetype, logs the 
   * message onto the logger if we have it, and returns the message 
   * generated
   * @param requestId the request id of the original request
   * @param error the error message
   * @param requestMessageType  the message type of the original request
   * @param e the exception that is being logged with, if that is null, it fills in it's own exception to have
   * at least a *LITTLE BIT* of info
   * @return the error response composed
   */
  public Message createAndLogError(int requestId, ErrorType error, MessageType requestMessageType, Exception e) {
    return createAndLogError(requestId, error, requestMessageType, e, null); 
  }
  
  /**
   * Created as a helper to reduce code spread, takes the requestId,
   * ErrorType, exception, and original request messagetype, logs the 
   * message onto the logger if we have it, and returns the message 
   * generated
   * @param requestId the request id of the original request
   * @param error the error message
   * @param requestMessageType  the message type of the original request
   * @param e the exception that is being logged with, if that is null, it fills in it's own exception to have
   * at least a *LITTLE BIT* of info
   * @param extraData is any extra data we want to send to the client
   * @return the error response composed
   */
  public Message createAndLogError(int requestId, ErrorType error, MessageType requestMessageType, Exception e, EsObject extraData) {
    //If we have a logger enabled, and if the exception is null, we have to log something..
    if (logger.isWarnEnabled()) {
      if (null == e) {
        // When warn logging is enabled and no exception was given, a new exception records the
        // current stack, so the log shows where the error was produced. The cast is needed because
        // fillInStackTrace returns Throwable. With warn off, nothing is logged and e may stay
        // null.
        e = (Exception) new Exception("<no original exception provided, fill-in to provide stack>").fillInStackTrace();
      }
      logger.warn("Sending error "+error+" for "+requestMessageType, e);
    }
    
    return createError(requestId, error, requestMessageType, extraData);
  }
  
  
  /**
   * Builds the error response only; nothing is logged here.
   */
  public Message createError(int requestId, ErrorType error, MessageType requestMessageType, EsObject extraData) {
    ClientGenericErrorResponseMessage response = new ClientGenericErrorResponseMessage();
    response.setRequestMessageType(requestMessageType);
    response.setRequestId(requestId);
    response.setErrorType(error);
    response.setExtraData(extraData);
    return response;
  }
  
  public Message generateEvictUserErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientEvictUserFromRoomRequest, null, null);
  }
  
  public Message generatePluginInvokeErrorResponse(int requestId, ErrorType error) {
    return createAndLogError(requestId, error, MessageType.ClientInvokePluginRequest, null, null);
  }

  /**
   * Creates a DeliveryRequest that can be used to deliver a specific Message
   * object to a List of ConnectedUsers
   * 
   * @param users
   *          a List of ConnectedUsers who will receive the Message object
   * @param message
   *          the Message object that needs to be sent
   * @return the DeliveryRequest that will be used to send the Message to the
   *         specified list of ConnectedUsers
   */
  public DeliveryRequest generateDeliveryRequest(Collection<ConnectedUser> users, Message message) {
    return new DeliveryRequest(message, users);
  }

  /**
   * Creates a list of UserListEntry objects to be sent to the user that
   * requested the data.
   * 
   * @param user
   *          the user who made the join request
   * @param room
   *          the room being joined
   * @return a List containing a UserListEntry for each user in the room
   */
  private List<UserListEntry> createRoomMemberList(ConnectedUser user, Room room) {
    // These flags are read once from the joining user's registrations. Every entry in the list
    // follows them, whatever each member's own settings are.
    boolean addUserVariables = room.isRegisteredForUserVariableUpdates(user);
    boolean receivingVideoEvents = room.isRegisteredForReceivingVideoEvents(user);
    List<UserListEntry> userListEntries = new ArrayList<UserListEntry>();
    for (Room.RoomUser roomUser : room.getRoomMembers()) {
      UserListEntry entry = new UserListEntry();
      entry.setUserId(roomUser.getUserId());
      entry.setUserName(roomUser.getUserName());
      if (addUserVariables) {
        entry.setUserVariables(roomUser.getUser().getUser().getUserVariables());
      }
      // Video details of other members are shown only to a joiner registered for video events.
      // Otherwise each entry reports no video and an empty stream name.
      if (receivingVideoEvents) {
        entry.setSendingVideo(roomUser.getUser().isPublishingVideo());
        entry.setVideoStreamName(roomUser.getUser().getVideoStreamName());
      } else {
        entry.setSendingVideo(false);
        entry.setVideoStreamName("");
      }
      userListEntries.add(entry);
    }
    return userListEntries;
  }

  /**
   * Creates a list of RoomListEntry objects to be sent to the user that
   * requested the data.
   * 
   * @param zone
   *          the zone being joined
   * @return a List containing a RoomListEntry for each room in the zone
   */
  private List<RoomListEntry> createZoneRoomList(Zone zone) {
    List<RoomListEntry> roomListEntries = new ArrayList<RoomListEntry>();
    for (Room zoneRoom : zone.getRooms()) {
      RoomListEntry entry = new RoomListEntry();
      entry.setRoomId(zoneRoom.getRoomId());
      entry.setZoneId(zoneRoom.getZoneId());
      entry.setRoomName(zoneRoom.getRoomName());
      entry.setUserCount(zoneRoom.getRoomMemberCount());
      entry.setDescription(zoneRoom.getRoomDescription());
      entry.setCapacity(zoneRoom.getRoomCapacity());
      entry.setHasPassword(zoneRoom.hasPassword());
      roomListEntries.add(entry);
    }
    return roomListEntries;
  }

}
