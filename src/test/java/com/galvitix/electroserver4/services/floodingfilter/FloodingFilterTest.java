/*
 * Tests FloodingFilter with one MessageData object that carries the history between calls and with
 * explicit timestamps, so the outcome does not depend on the clock.
 */
package com.galvitix.electroserver4.services.floodingfilter;

import static org.junit.Assert.assertEquals;

import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter.MessageData;
import com.galvitix.electroserver4.services.floodingfilter.FloodingFilter.StatusCode;

import org.junit.Test;

public class FloodingFilterTest {

    @Test
    public void repeatsBeyondTheDuplicateLimitFailUntilTheTextChanges() {
        // As the tests use them: 1 repeat of the same text allowed, a window of 1000, and 100
        // messages per window, which is too many to matter here.
        FloodingFilter filter = new FloodingFilter(1, 1000, 100);
        MessageData data = new MessageData();

        // The first "hi" is new; the one at 1 is the single allowed repeat, and the one at 2 is a
        // second repeat and fails.
        assertEquals(StatusCode.Success, filter.auditMessageData("hi", data, 0));
        assertEquals(StatusCode.Success, filter.auditMessageData("hi", data, 1));
        assertEquals(StatusCode.DuplicateMessageLimitExceeded, filter.auditMessageData("hi", data, 2));
        // Different text resets the repeat count, so "hi" at 4 passes again.
        assertEquals(StatusCode.Success, filter.auditMessageData("ho", data, 3));
        assertEquals(StatusCode.Success, filter.auditMessageData("hi", data, 4));
    }

    @Test
    public void messagesBeyondTheWindowLimitFailUntilOlderOnesSlideOut() {
        // Here only 2 messages fit in a window of 1000: the messages at 0 and 10 fill it, so the
        // one at 20 fails.
        FloodingFilter filter = new FloodingFilter(10, 1000, 2);
        MessageData data = new MessageData();

        assertEquals(StatusCode.Success, filter.auditMessageData("a", data, 0));
        assertEquals(StatusCode.Success, filter.auditMessageData("b", data, 10));
        assertEquals(StatusCode.MessageRateLimitExceeded, filter.auditMessageData("c", data, 20));
        // The rejected message is not counted: only the one sent at 0 has left the window.
        assertEquals(StatusCode.Success, filter.auditMessageData("d", data, 1000));
        // At 1005 the window holds the messages at 10 and 1000, which is two, so this one fails.
        assertEquals(StatusCode.MessageRateLimitExceeded, filter.auditMessageData("e", data, 1005));
    }
}
