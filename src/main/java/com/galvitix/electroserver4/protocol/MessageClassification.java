/*
 * Sorts message types into requests, responses, events or unknown.
 */
package com.galvitix.electroserver4.protocol;

public enum MessageClassification {
    Request,
    Response,
    Event,
    Unknown
}
