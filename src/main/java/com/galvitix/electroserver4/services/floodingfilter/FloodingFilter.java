package com.galvitix.electroserver4.services.floodingfilter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Audits the public messages of one user in one room against two limits: how often the same text
 * may be repeated in a row, and how many messages may be sent within a sliding window of time. One
 * filter is shared by many rooms; the state of each user lives in a MessageData that the room keeps.
 * Only accepted messages are recorded, so a user held back by the window may send again as soon as
 * older messages slide out of it.
 */
public class FloodingFilter {

    /**
     * Success accepts the message; any other code rejects it.
     */
    public enum StatusCode {
        Success,
        DuplicateMessageLimitExceeded,
        MessageRateLimitExceeded
    }

    /**
     * What the filter remembers of one user's messages. Not thread-safe: the caller audits one
     * user's messages at a time.
     */
    public static class MessageData {
        private String lastMessage;
        private int duplicates;
        private final Deque<Long> sendTimes = new ArrayDeque<Long>();
    }

    private final int maxDuplicateMessages;
    private final long slidingWindowDuration;
    private final int maxMessagesInWindow;

    /**
     * @param maxDuplicateMessages how many times a text may be repeated right after itself; 0
     *            rejects every repeat
     * @param slidingWindowDuration the length of the window, in milliseconds
     * @param maxMessagesInWindow how many messages may be sent within one window
     */
    public FloodingFilter(int maxDuplicateMessages, long slidingWindowDuration, int maxMessagesInWindow) {
        this.maxDuplicateMessages = maxDuplicateMessages;
        this.slidingWindowDuration = slidingWindowDuration;
        this.maxMessagesInWindow = maxMessagesInWindow;
    }

    /**
     * Checks a message about to be sent now and records it when it passes.
     */
    public StatusCode auditMessageData(String message, MessageData data) {
        return auditMessageData(message, data, System.currentTimeMillis());
    }

    StatusCode auditMessageData(String message, MessageData data, long now) {
        boolean repeat = message.equals(data.lastMessage);
        if (repeat && data.duplicates >= maxDuplicateMessages) {
            return StatusCode.DuplicateMessageLimitExceeded;
        }
        while (!data.sendTimes.isEmpty() && data.sendTimes.peekFirst() <= now - slidingWindowDuration) {
            data.sendTimes.removeFirst();
        }
        if (data.sendTimes.size() >= maxMessagesInWindow) {
            return StatusCode.MessageRateLimitExceeded;
        }
        data.sendTimes.addLast(now);
        data.duplicates = repeat ? data.duplicates + 1 : 0;
        data.lastMessage = message;
        return StatusCode.Success;
    }
}
