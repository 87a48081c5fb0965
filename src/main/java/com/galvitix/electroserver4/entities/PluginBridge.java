/*
 * Connects one loaded plugin to the server. Each server event (init, request, interop, user enter,
 * exit, kick or ban, public message, room variable change, destroy) is forwarded to the matching
 * interface, but only when the PluginEngine reports that interface as supported, and the call runs
 * through withLockAndClassloader. Per-user private state lives in variableMap: userEnter creates
 * it with a MessageQueue, while exit, kick, ban or a Fail from the plugin removes it. Its key set
 * doubles as the room's user list. Queued plugin messages are stored per user and sent by a
 * scheduled drain task, which startMessageQueue creates and stopMessageQueue or destroyPlugin
 * cancels.
 */
package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.entities.managers.ExtensionManager;
import com.galvitix.electroserver4.enumerations.ErrorType;
import com.galvitix.electroserver4.extensions.ChainAction;
import com.galvitix.electroserver4.extensions.api.PluginApiImpl;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.extensions.api.value.MessageQueue;
import com.galvitix.electroserver4.extensions.api.value.ReadOnlyRoomVariable;
import com.galvitix.electroserver4.extensions.api.value.UserEnterContext;
import com.galvitix.electroserver4.extensions.api.value.UserPublicMessageContext;
import com.galvitix.electroserver4.messages.client.event.ClientCompositePluginMessageEvent;
import com.galvitix.electroserver4.messages.client.response.ClientGenericErrorResponseMessage;
import com.galvitix.electroserver4.protocol.MessageType;
import com.galvitix.electroserver4.servers.registry.Gateways;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * The PluginBridge is the bridge between the ApiImpl and the plugin itself. It
 * keeps track of a few key things related to a plugin (e.g. configuration
 * properties, API singleton, etc.)
 * 
 * @see PluginEngine
 */
public class PluginBridge extends BaseBridge {
    /**
     * Key under which userEnter stores each user's MessageQueue in variableMap; every queue method
     * looks it up by this key.
     */
    public static final String MESSAGE_QUEUE = "_@__MessageQueue__@_";//NOSONAR
    /**
     * Key read by getUserEsObject; the value is null until something stores it through
     * setUserPluginVariable.
     */
    public static final String ES_OBJECT = "_@__EsObject__@_"; //NOSONAR

    private final int gameId;
    private final PluginEngine pluginEngine;
    private final EsObjectRO initializationParameters;
    /**
     * One private map per user currently in the plugin's room. The keys are the user list that
     * getUsers returns and that drainQueue and sendQueuedPluginMessageToRoom walk. Concurrent maps
     * let the drain task iterate while users enter and leave.
     */
    private final Map<ConnectedUser, Map<Object, Object>> variableMap = new ConcurrentHashMap<>();
    /**
     * Volatile because the scheduler thread reads these flags; queueRunning only gates
     * resumeMessageQueue, and queuePaused turns each drain into a no-op.
     */
    private volatile boolean queueRunning = false;
    private volatile boolean queuePaused = false;
    /**
     * Holds the current repeating drain task, so that a restart or a stop can cancel it.
     */
    private volatile ScheduledFuture queuedFuture = null;
    private Logger customApiLogger = null;
    private final Gateways gateways;
    private final ApiFactory factory;
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Flips to true once, so the body of destroyPlugin runs a single time.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean();

    /**
     * configurePlugin runs before scheduledExecutorService is assigned, which works because it
     * only uses factory and pluginEngine, both already set; the plugin therefore has its API
     * before initializePlugin can be called.
     */
    public PluginBridge(String extensionName, String name, String handle, EsObjectRO initParams, PluginEngine pluginEngine, ExtensionManager extensionManager, boolean useSynchronization, boolean isServerLevel, int roomId, int zoneId, int gameId, Gateways gateways, ScheduledExecutorService scheduler, ApiFactory factory) {
        super(name, handle, extensionName, extensionManager, useSynchronization, isServerLevel, roomId, zoneId, scheduler);
        this.pluginEngine = pluginEngine;
        this.initializationParameters = initParams;
        this.gameId = gameId;
        this.gateways = gateways;
        this.factory = factory;
        customApiLogger = buildLogger("Plugins", getHandle());
        configurePlugin();
        this.scheduledExecutorService = scheduler;
    }

    /**
     * Runs the plugin's init with the configured parameters; returns silently when the engine
     * reports no life cycle support.
     */
    public void initializePlugin() {
        if (!pluginEngine.isLifeCycleSupported()) {
            return;
        }
        withLockAndClassloader(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                pluginEngine.getPluginLifeCycle().init(initializationParameters);
                return null;
            }
        });
    }

    /**
     * An unsupported request gets an OperationNotSupported error back, tagged with requestId. A
     * supported one hands the plugin only the user name and parameters, and requestId is not
     * passed on.
     */
    public void pluginRequest(final int requestId, final ConnectedUser user, final EsObjectRO requestParameters) {
        if (!pluginEngine.isRequestSupported()) {
            deliverUnsupportedOperationMessage(requestId, user);
            return;
        }
        final String userName = user.getUserName();
        withLockAndClassloader(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                pluginEngine.getPluginRequest().request(userName, requestParameters);
                return null;
            }
        });
    }

    /**
     * Returns the plugin's answer, or null when interop is unsupported, so a null result can also
     * come from the plugin itself.
     */
    public EsObject pluginInterop(final EsObjectRO requestParameters) {
        if (!pluginEngine.isInteropSupported()) {
            return null;
        }
        return withLockAndClassloader(new Callable<EsObject>() {
            @Override
            public EsObject call() throws Exception {
                return pluginEngine.getPluginInterop().interop(requestParameters);
            }
        });
    }

    public ChainAction userEnter(final ConnectedUser user, final UserEnterContext context) {
        // Set the per-user plugin variable to hold on to the MessageQueue
        final Map<Object, Object> map = new ConcurrentHashMap<>();
        map.put(MESSAGE_QUEUE, new MessageQueue());
        // The map is stored before the plugin sees the event, so the plugin can already read and
        // set per-user variables inside userEnter. A second enter by the same user replaces the
        // map along with any messages still queued.
        variableMap.put(user, map);
        // Without room user events, entry is always allowed.
        if (!pluginEngine.areRoomUserEventsSupported()) {
            return ChainAction.OkAndContinue;
        }
        return withLockAndClassloader(new Callable<ChainAction>() {
            @Override
            public ChainAction call() throws Exception {
                ChainAction actionResults = pluginEngine.getRoomUserEvents().userEnter(context);
                if (actionResults == ChainAction.Fail) {
                    // They were not allowed into the room, so this plugin
                    // garbage will be immediately discarded.
                    variableMap.remove(user);
                }
                return actionResults;
            }
        });
    }

    public ChainAction userSendPublicMessage(final UserPublicMessageContext message) {
        if (!pluginEngine.areRoomUserEventsSupported()) {
            return ChainAction.OkAndContinue;
        }
        return withLockAndClassloader(new Callable<ChainAction>() {
            @Override
            public ChainAction call() throws Exception {
                return pluginEngine.getRoomUserEvents().userSendPublicMessage(message);
            }
        });
    }

    /**
     * The plugin is notified while the user's variables still exist. Removal follows even when
     * room user events are unsupported.
     */
    public void userExit(final ConnectedUser user) {
        if (pluginEngine.areRoomUserEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomUserEvents().userExit(user.getUserName());
                    return null;
                }
            });
        }
        variableMap.remove(user);
    }

    /**
     * Room variable changes reach the plugin only when the engine supports room variable events;
     * otherwise they are dropped.
     */
    public void roomVariableCreated(final String userName, final ReadOnlyRoomVariable variable) {
        if (pluginEngine.areRoomVariableEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomVariableEvents().roomVariableCreated(userName, variable);
                    return null;
                }
            });
        }
    }

    public void roomVariableUpdated(final String userName, final ReadOnlyRoomVariable variable, final EsObjectRO oldValue) {
        if (pluginEngine.areRoomVariableEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomVariableEvents().roomVariableUpdated(userName, variable, oldValue);
                    return null;
                }
            });
        }
    }

    public void roomVariableDeleted(final String userName, final ReadOnlyRoomVariable variable) {
        if (pluginEngine.areRoomVariableEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomVariableEvents().roomVariableDeleted(userName, variable);
                    return null;
                }
            });
        }
    }

    /**
     * Same order as userExit: notify first, then drop the user's private variables
     * unconditionally.
     */
    public void userKicked(final ConnectedUser user, final String message) {
        if (pluginEngine.areRoomUserEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomUserEvents().userKicked(user.getUserName(), message);
                    return null;
                }
            });
        }
        variableMap.remove(user);
    }

    /**
     * duration is passed to the plugin unchanged; the user's variables are removed whether or not
     * the plugin is notified.
     */
    public void userBanned(final ConnectedUser user, final String message, final int duration) {
        if (pluginEngine.areRoomUserEventsSupported()) {
            withLockAndClassloader(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    pluginEngine.getRoomUserEvents().userBanned(user.getUserName(), message, duration);
                    return null;
                }
            });
        }
        variableMap.remove(user);
    }

    /**
     * The plugin's destroy runs first. The queue task and other scheduled executions are cancelled
     * afterwards, even when no life cycle is supported or destroy throws. Only the first call does
     * anything: a room plugin is destroyed with its room, and again by the extension's teardown.
     */
    public void destroyPlugin() {
        // getAndSet checks and sets the flag in one atomic step, so two concurrent callers cannot
        // both run destroy.
        if (destroyed.getAndSet(true)) {
            return;
        }
        try {
            if (pluginEngine.isLifeCycleSupported()) {
                withLockAndClassloader(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        pluginEngine.getPluginLifeCycle().destroy();
                        return null;
                    }
                });
            }
        } finally {
            stopMessageQueue();
            cancelAllScheduledExecutions();
        }
    }

    @Override
    public void invokeCallbackMethod(final String methodName, final Object... args) {
        withLockAndClassloader(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                getPluginEngine().invokeCallbackMethod(methodName, args);
                return null;
            }
        });
    }

    /**
     * Every plugin call in this class passes through here, so the plugin's own class loader is
     * handed to the inherited two-argument overload for each call.
     */
    private <T> T withLockAndClassloader(Callable<T> callable) {
        return withLockAndClassloader(callable, pluginEngine.getPlugin().getClass().getClassLoader());
    }

    /**
     * Read-only view over the live key set, so it changes as users enter and leave; it is not a
     * snapshot.
     */
    public Collection<ConnectedUser> getUsers() {
        return Collections.unmodifiableCollection(variableMap.keySet());
    }

    /**
     * Only queues messages for the users present now; nothing is sent until the drain task runs.
     */
    public void sendQueuedPluginMessageToRoom(String messageName, EsObjectRO variable) {
        for (ConnectedUser user : variableMap.keySet()) {
            sendQueuedPluginMessageToUser(messageName, user, variable);
        }
    }

    public void sendQueuedPluginMessageToUsers(String messageName, Collection<ConnectedUser> users, EsObjectRO variable) {
        for (ConnectedUser user : users) {
            sendQueuedPluginMessageToUser(messageName, user, variable);
        }
    }

    /**
     * A user with no map (never entered, or already gone) is skipped, so the message for that user
     * is dropped.
     */
    public void sendQueuedPluginMessageToUser(String messageName, ConnectedUser user, EsObjectRO variable) {
        MessageQueue queue = (MessageQueue) getUserPluginVariable(user, MESSAGE_QUEUE);
        if (queue == null) {
            return;
        }
        queue.addToQueue(messageName, variable);
    }

    /**
     * Drains immediately, then every frequency milliseconds. Each call cancels any earlier task
     * and schedules a new one, whose future is kept for stopMessageQueue.
     */
    public void startMessageQueue(long frequency) {
        // The flags are reset before scheduling, so the first drain, which runs at delay 0, is not
        // skipped by an earlier pause.
        queueRunning = true;
        queuePaused = false;
        final ScheduledFuture previous = queuedFuture;
        if (previous != null) {
            // cancel(false) lets a drain that is already in progress finish.
            previous.cancel(false);
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                drainQueue();
            }
        };
        // Example: frequency 500 drains at 0, 500, 1000 ms and so on. A frequency of zero or less
        // makes scheduleAtFixedRate throw IllegalArgumentException, after the old task has been
        // cancelled and the flags reset.
        queuedFuture = scheduledExecutorService.scheduleAtFixedRate(task, 0, frequency, TimeUnit.MILLISECONDS);
    }

    /**
     * The scheduled task keeps firing while paused; only its drains are skipped, so messages keep
     * building up in the queues.
     */
    public void pauseMessageQueue() {
        queuePaused = true;
    }

    public void resumeMessageQueue() {
        // Resuming needs a running queue, so it throws after stopMessageQueue or before any start;
        // pausing has no such check.
        if (!queueRunning) {
            throw new RuntimeException("The queue is not currently running!");
        }
        queuePaused = false;
    }

    /**
     * With no task ever scheduled this only clears queueRunning. queuePaused is left as it is, and
     * the next start clears it.
     */
    public void stopMessageQueue() {
        queueRunning = false;
        final ScheduledFuture future = queuedFuture;
        if (future != null && !future.isDone()) {
            future.cancel(false);
        }
    }

    /**
     * Each user gets one composite event carrying all of their queued objects under this plugin's
     * name; a user with nothing queued gets no message.
     */
    private void drainQueue() {
        if (queuePaused) {
            return;
        }
        for (ConnectedUser user : variableMap.keySet()) {
            MessageQueue queue = (MessageQueue) getUserPluginVariable(user, MESSAGE_QUEUE);
            if (queue == null) {
                continue;
            }
            List<EsObjectRO> objects = queue.drainQueue();
            if (objects.isEmpty()) {
                continue;
            }
            ClientCompositePluginMessageEvent event = new ClientCompositePluginMessageEvent();
            event.setPluginName(getName());
            event.setEsObjects(objects);
            gateways.sendMessageToUser(event, user);
        }
    }

    private void configurePlugin() {
        // The API is built with this bridge as its argument and handed to the plugin, so the
        // plugin's API calls reach this bridge.
        final PluginApiImpl api = factory.newInstance(PluginApiImpl.class, this);
        pluginEngine.getPlugin().setApi(api);
    }

    /**
     * Gets a Variable that's private for a plugin w/ respect to each user in the 
     * plugin.  In other words, if the plugin is needing to keep track of some data 
     * like the MessageQueue or the EsObject of a user then we don't want clients to 
     * have access to this information (we don't want them to read/write the time 
     * out MessageQueue for example).
     */
    public Object getUserPluginVariable(ConnectedUser user, Object name) {
        // Returns null both when the user has no map and when the name is unset.
        Map<Object, Object> userMap = variableMap.get(user);
        if (userMap == null) {
            return null;
        }
        return userMap.get(name);
    }

    /**
     * @see #getUserPluginVariable(com.galvitix.electroserver4.entities.ConnectedUser, java.lang.Object)
     */
    public void setUserPluginVariable(ConnectedUser user, Object name, Object value) {
        // A value for a user who has not entered is dropped, not stored.
        Map<Object, Object> userMap = variableMap.get(user);
        if (userMap != null) {
            userMap.put(name, value);
        }
    }

    /**
     * @see #getUserPluginVariable(com.galvitix.electroserver4.entities.ConnectedUser, java.lang.Object)
     */
    public Object removeUserPluginVariable(ConnectedUser user, Object name) {
        Map<Object, Object> userMap = variableMap.get(user);
        if (userMap != null) {
            return userMap.remove(name);
        }
        return null;
    }

    public EsObject getUserEsObject(ConnectedUser user) {
        // Throws ClassCastException if something other than an EsObject was stored under
        // ES_OBJECT.
        return (EsObject) getUserPluginVariable(user, ES_OBJECT);
    }

    private void deliverUnsupportedOperationMessage(final int requestId, final ConnectedUser user) {
        // The error names ClientInvokePluginRequest as the failed message type and carries the
        // caller's requestId, so the client can match it to its request.
        ClientGenericErrorResponseMessage errorMessage = new ClientGenericErrorResponseMessage();
        errorMessage.setRequestMessageType(MessageType.ClientInvokePluginRequest);
        errorMessage.setErrorType(ErrorType.OperationNotSupported);
        errorMessage.setRequestId(requestId);
        gateways.sendMessageToUser(errorMessage, user);
    }

    public PluginEngine getPluginEngine() {
        return pluginEngine;
    }
    
    public int getGameId(){
        return gameId;
    }

    @Override
    public Logger getCustomApiLogger() {
        return customApiLogger;
    }

}
