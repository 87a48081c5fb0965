package com.galvitix.electroserver4.servers.registry;

import com.galvitix.electroserver4.entities.ConnectedUser;
import com.galvitix.electroserver4.enumerations.ErrorType;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p> Class that monitors the idleness of a particular {@link com.galvitix.electroserver4.entities.ConnectedUser}.
 * It begins as a periodic task and detects when the configured idle disconnect time has been reached.  This value is
 * taken from the Registry configuration.</p>
 * <p>To use this class call {@link #messageReceived()} every time a message is received by the user.  This
 * will cause the elapsed idle time to be reset.  Once an idle timeout execution period has occurred the elapsed time
 * will be checked.  If idle timeout has been reached the user will be kicked.</p>
 */
public class IdleMonitor implements Runnable {

    /* ================ Instance Variables ================ */


    /**
     * SLF4J logger
     */
    private static final Logger logger = LoggerFactory.getLogger(IdleMonitor.class.getName());

    /**
     * User that we are monitoring
     */
    private final ConnectedUser user;

    /**
     * Disconnect time in milliseconds
     */
    private final long idleDisconnectTime;

    /**
     * Time that the last message was received
     */
    private final AtomicLong lastMessageTime = new AtomicLong(System.currentTimeMillis());

    /**
     * Future that we control this idle monitor with
     */
    private ScheduledFuture<?> future;


    /* ================ Constructor ================ */


    /**
     * Package-private constructor only used by {@link IdleMonitorFactory}
     *
     * @param user              user that we are monitoring
     * @param idleDisconnectTime disconnect time in seconds
     */
    IdleMonitor(ConnectedUser user, int idleDisconnectTime) {
        this.user = user;
        // Stored in milliseconds. Example: 300 seconds becomes 300000.
        this.idleDisconnectTime = TimeUnit.SECONDS.toMillis(idleDisconnectTime);
        logger.debug("Creating idle monitor for {}", user);
    }


    /* ================ Scheduled Task Methods ================ */


    /**
     * Invoked by the periodic task to determine idleness status
     */
    public void run() {
        // Idleness is only checked when the scheduled task runs, so a kick can happen up to one
        // period after the limit is reached.
        long idle = System.currentTimeMillis() - lastMessageTime.get();
        if (idle >= idleDisconnectTime) {
            if (logger.isDebugEnabled()) {
                logger.debug("Kicking " + user + " due to idleness (" + TimeUnit.MILLISECONDS.toSeconds(idle) + "s)");
            }
            // run() does not cancel itself. An idle user is kicked again on every later run until
            // cancel() is called.
            user.kick(ErrorType.IdleTimeReached);
        }
    }


    /* ================ Public API Methods ================ */


    /**
     * Sets the future control for later cancellation.  This is a package-private method as the IdleMonitor is cancelled
     * through {@link #cancel()}.
     *
     * @param future the scheduled future object
     */
    void setControlFuture(ScheduledFuture<?> future) {
        // Must be set before cancel() is used, or cancel() throws NullPointerException.
        this.future = future;
    }


    /**
     * Informs this idle monitor that a message has been received for the user.  This causes the elapsed idle time to be
     * reset.
     */
    void messageReceived() {
        // Atomic so a reset from a message thread is seen by the scheduler thread.
        this.lastMessageTime.set(System.currentTimeMillis());
    }


    /**
     * Cancels this particular IdleMonitor.  This should be invoked when the associated user has been disconnected.
     */
    public void cancel() {
        logger.debug("Cancelling idle monitor for {}", user);
        // false lets a run already in progress finish without interruption.
        future.cancel(false);
    }
}
