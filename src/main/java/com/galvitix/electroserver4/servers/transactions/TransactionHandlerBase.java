package com.galvitix.electroserver4.servers.transactions;

import com.galvitix.electroserver4.messages.Message;
import com.galvitix.electroserver4.protocol.MessageType;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import org.picocontainer.MutablePicoContainer;
import org.picocontainer.PicoContainer;
import org.picocontainer.Startable;
import org.picocontainer.defaults.DefaultPicoContainer;

/**
 * Maps message types to transactions. Subclasses call {@link #register} from start(), which the
 * container calls. A transaction is built on first use, by constructor injection from the given
 * container, and then kept; a class registered for several types is built once. Building on first
 * use breaks the gateway's cycle (handler, transaction, RegistryConnections, handler) and keeps
 * building out of the container's start, whose loop fails if a component is added while it runs.
 *
 * @param <T> the transaction type
 */
public abstract class TransactionHandlerBase<T extends Transaction<?>> implements Startable {

    private final T defaultTransaction;
    private final PicoContainer container;
    private final Map<MessageType, Class<? extends T>> registered = new EnumMap<MessageType, Class<? extends T>>(MessageType.class);
    /**
     * Guarded by itself. Pico containers are not safe for building from several threads at once.
     */
    private final Map<Class<?>, T> transactions = new HashMap<Class<?>, T>();

    /**
     * @param defaultTransaction used for unregistered message types; null makes them an error
     * @param container the container the transactions' dependencies come from
     */
    public TransactionHandlerBase(T defaultTransaction, PicoContainer container) {
        this.defaultTransaction = defaultTransaction;
        this.container = container;
    }

    protected void register(MessageType type, Class<? extends T> transactionClass) {
        registered.put(type, transactionClass);
    }

    protected T findTransactionForMessage(Message message) {
        Class<? extends T> transactionClass = registered.get(message.getMessageType());
        if (transactionClass == null) {
            if (defaultTransaction == null) {
                throw new RuntimeException("No transaction registered for message type " + message.getMessageType());
            }
            return defaultTransaction;
        }
        synchronized (transactions) {
            T transaction = transactions.get(transactionClass);
            if (transaction == null) {
                MutablePicoContainer builder = new DefaultPicoContainer(container);
                builder.registerComponentImplementation(transactionClass);
                transaction = transactionClass.cast(builder.getComponentInstance(transactionClass));
                transactions.put(transactionClass, transaction);
            }
            return transaction;
        }
    }

    public abstract void start();

    public void stop() {
    }
}
