package com.galvitix.electroserver4.extensions.api.value;

import java.util.ArrayList;
import java.util.List;

/**
 * The queued plugin messages of one user, in the order they were queued. Plugin and API threads
 * add to it while the plugin's scheduler thread drains it, so both operations are synchronized.
 * The message name is not kept, as the composite event that carries the drained messages has no
 * place for it.
 */
public class MessageQueue {

    private List<EsObjectRO> queue = new ArrayList<EsObjectRO>();

    public synchronized void addToQueue(String messageName, EsObjectRO data) {
        queue.add(data);
    }

    /**
     * Returns everything queued since the last drain, oldest first, and empties the queue. The
     * list is empty, never null, when nothing was queued.
     */
    public synchronized List<EsObjectRO> drainQueue() {
        List<EsObjectRO> drained = queue;
        queue = new ArrayList<EsObjectRO>();
        return drained;
    }
}
