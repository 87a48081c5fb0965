package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.entities.People;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.messages.internal.DeliveryDetail;
import com.galvitix.electroserver4.messages.internal.InternalMessage;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;
import com.galvitix.electroserver4.servers.registry.transactions.TransactionHandler;

import java.io.IOException;
import java.util.List;

import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All of the IoHandler methods will receive a gateway connection
 */
public class GatewayIoHandler extends IoHandlerAdapter{
    private static final Logger logger = LoggerFactory.getLogger(GatewayIoHandler.class);
    /**
     * Has its own logger name, so out-of-order tracing can be switched on by itself.
     */
    private static final Logger outOfOrderLogger = LoggerFactory.getLogger(GatewayIoHandler.class.getName() + ".outOfOrder");
    private final TransactionHandler transactionHandler;
    private final RegistryConfiguration configuration;
    private final GatewayConnections gatewayConnections;
    private final People people;
    private final Gateways gateways;

    public GatewayIoHandler(TransactionHandler transactionHandler, RegistryConfiguration configuration, GatewayConnections gatewayConnections, People people, Gateways gateways) {
        this.transactionHandler = transactionHandler;
        this.configuration = configuration;
        this.gatewayConnections = gatewayConnections;
        this.people = people;
        this.gateways = gateways;
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        logger.info("gateway connected - {}",session);
        // Must run before any message on this session, because messageReceived and sessionClosed
        // read the attribute set here.
        gatewayConnections.createGatewayConnection(session);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {

        logger.debug("received {} from {} ",message, session);

        if(message instanceof InternalMessage){
            /**
             * when we receive a message from the gateway, we check its message number:
             * 1.  a message number below the expected one is an error and the user gets kicked
             * 2.  a message number above the expected one is queued on the connected user until
             *      the missing ones arrive, up to the configured maximum of queued messages
             * 3.  the user is identified by the client id set on the first delivery detail
             */

            InternalMessage im = (InternalMessage) message;
            ConnectedUser connectedUser = null;

            try{

                List<DeliveryDetail> details = im.getDeliveryDetails();

                /**
                 * do we have a handle on the gateway connection object?  it should be the attribute
                 * of the gateway connection itself
                 */
                GatewayConnection gatewayConnection = (GatewayConnection) session.getAttribute(Constants.GATEWAY_CONNECTION_HANDLE);
                if(null==gatewayConnection){
                    throw new IllegalStateException(session +" has no gatewayConnectionHandle");
                }

                /**
                 * if we don't have any delivery details at all, then this message must be a
                 * general question (like a login) being fired from the gateway, bypassing
                 * the whole message number procedure
                 */

                if(!details.isEmpty()){
                    /**
                     * grab the first delivery detail bean and the message number.  after we get
                     * a hold on the connected user object, we'll sync on the message number lock.
                     * the delivery detail holds the client id from the gateway
                     */
                    DeliveryDetail dd = details.get(0);
                    int messageNumber = dd.getMessageNumber();
                    
                    /**
                     *  lets go get the connected user object, and see if we have a valid
                     * message number.  negative message numbers skip the ordering check.
                     */
                    if(messageNumber>=0) {
                        // Ordering depends only on the client id of the first detail; the other
                        // details in the message are not checked.
                        connectedUser = people.getConnectedUserById(dd.getClientId());
                        if(null!=connectedUser){                            
                            // Activity is recorded before the ordering check, so messages that get
                            // queued or rejected still count as received.
                            IdleMonitor idleMonitor = connectedUser.getIdleMonitor();
                            if(null!=idleMonitor){
                                idleMonitor.messageReceived();
                            }
                            /**
                             * lock the connected user object message number reference
                             */
                            connectedUser.messageNumberLock().lock();

                            /**
                             * phew!  almost there.  we got the lock, we have the connected user object
                             * now we do some message number checking.  if the message is not the one
                             * we want, should we just queue this message to the sidelines?
                             */
                            int expected = connectedUser.expectedInboundMessageNumber();

                            // Example: expected 5, got 3, so an error is thrown with the kick flag
                            // set.
                            if(messageNumber<expected){
                                /**
                                 * this is bad.  we either got a out of order message, or someone sent us
                                 * a very old message.  ding!
                                 */
                                throw new MessagingException("Message number ("+messageNumber+") for user "+connectedUser.getUserName()+" was less than expected ("+expected+")."+"\nMessage type is "+im.getMessage().getMessageType(),ErrorType.InvalidMessageNumber,im,true);                                
                            }else if(expected!=messageNumber){
                                if(outOfOrderLogger.isDebugEnabled()){
                                }
                                // Example: expected 5, got 7, so the message waits in the user's
                                // queue while 5 and 6 are still missing.
                                connectedUser.enqueue(im);
                                final int queueSize = connectedUser.getQueueSize();
                                final int maximumQueuedMessages = configuration.getMaximumQueuedMessages();
                                // Tracing starts past half the limit; with a limit of 100 it logs
                                // from the 51st queued message on.
                                if(queueSize>(maximumQueuedMessages/2) && outOfOrderLogger.isDebugEnabled()){
                                    outOfOrderLogger.debug("Out-of-order message, expecting "+expected+" got "+messageNumber+ " -- "+queueSize+"/"+maximumQueuedMessages+" for "+connectedUser.getUserName());
                                }
                                // By the time the limit is exceeded, the message has already been
                                // enqueued.
                                if(queueSize>maximumQueuedMessages){
                                    //this probably needs some more info - how far off
                                    throw new MessagingException("Too many out of order messages, "+queueSize+"/"+maximumQueuedMessages,ErrorType.InvalidMessageNumber,im,true);
                                }
                                // Leaves without processing; the finally block still releases the
                                // lock.
                                return;
                            }
                        }else{
                            // An unknown user skips the ordering check, and the message is still
                            // processed.
                            logger.debug("Unable to locate user for client id");
                        }
                    }
                }else{
                    // No delivery details means a gateway-level request, which is processed
                    // without any ordering check.
                    logger.debug("No delivery details");
                }

                /**
                 * process the message
                 */
                transactionHandler.processMessage(gatewayConnection, im);
                /**
                 * after we are done, increment the message number.
                 */
                if(null!=connectedUser){
                    // The expected number advances only after processing succeeds and while the
                    // lock is still held; queued messages that are now in order are handled next.
                    connectedUser.incrementInboundMessageNumberAndProcessQueue(transactionHandler,gatewayConnection);
                }
            }catch(MessagingException e){
                // Rethrown unchanged so that its error type and kick flag reach exceptionCaught.
                throw e;
            }catch(Exception e){
                logger.error("Exception processing message from gateway",e);
                // Any other failure is wrapped with a registry error type and the kick flag set.
                throw new MessagingException(e.getMessage(), ErrorType.RegistryTransactionEncounteredError, im,true,e);
            }finally{
                // Releases the lock on every exit path: normal, queued return or exception.
                if(null!=connectedUser){
                    connectedUser.messageNumberLock().unlock();
                }
            }
        }else{
            logger.error("Unknown object type in GatewayIoHandler: "+message.getClass());
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        logger.debug("gateway disconnected {}",session);
        GatewayConnection gatewayConnection = (GatewayConnection) session.getAttribute(Constants.GATEWAY_CONNECTION_HANDLE);
        // Destroying also unregisters the connection, which drops the gateway's clients if it was
        // the last connection.
        gatewayConnections.destroyGatewayConnection(gatewayConnection);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable t) throws Exception {
        // Remote resets with this message text are logged at debug level only, and no reply is
        // sent.
        if (t instanceof IOException && t.getMessage() != null && t.getMessage().endsWith("An existing connection was forcibly closed by the remote host")) {
            logger.debug("GatewayIoHandler.exceptionCaught", t);
        	
        } else {
            boolean messagingException = false;
            MessagingException me = null;
            if (t instanceof MessagingException) {
                messagingException = true;
                me = (MessagingException) t;
            }
	
            // Exceptions other than MessagingException are logged here and get no reply to the
            // client.
            if(!messagingException && logger.isErrorEnabled()) {
                logger.error(t.getMessage(), t);
            }
		
            // package up an error message and send it back to the client
            GatewayConnection gatewayConnection = (GatewayConnection) session.getAttribute(Constants.GATEWAY_CONNECTION_HANDLE);

            // A reply needs both the session's connection and a MessagingException carrying the
            // original message.
            if(null!=gatewayConnection && messagingException){            	
                if (me.isErrorLevel()) {
                    if (logger.isErrorEnabled()) {
                        logger.error(t.getMessage(), t);
                    }
                }else{
                    if (logger.isInfoEnabled()) {
                        logger.info(t.getMessage(), t);
                    }
                }
            	
                /**
                 * we have to get the connected user here so we can keep track of the 
                 * message number.  we are about to send an error back to the client,
                 * and the error must contain a valid message number
                 */
                ClientGenericErrorResponseMessage cgerm = new ClientGenericErrorResponseMessage();
                InternalMessage im = me.getInternalMessage();
                // Without delivery details there is no client to answer, so nothing is sent.
                if(!im.getDeliveryDetails().isEmpty()){
                    DeliveryDetail dd = im.getDeliveryDetails().get(0);
                    ConnectedUser connectedUser = people.getConnectedUserById(dd.getClientId());
                    // Stays -1 for an unknown user; otherwise the error uses the user's next
                    // outbound number, so the client's numbering stays continuous.
                    int newMessageNumber = -1;
                    if(null!=connectedUser){
                        newMessageNumber = connectedUser.nextOutboundMessageNumber();
                    }                    
                    cgerm.setErrorType(me.getErrorType());
                    cgerm.setRequestMessageType(im.getMessage().getMessageType());
                    cgerm.setRequestId(im.getRequestId());
                    DeliveryDetail deliveryDetail = new DeliveryDetail(dd.getClientId(), newMessageNumber);
                    // Sent through the gateway that this connection belongs to.
                    gateways.sendMessageToClient(gatewayConnection.getGatewayId(), deliveryDetail, cgerm);
                    if(null!=connectedUser){
                        // The kick is issued only after the error has been handed to the gateway.
                        if(me.isKickUser()){
                            //kick this guy
                            connectedUser.kick(ErrorType.ServerError);
                        }
                    }
                }
            }
        }
    }
}
