package com.galvitix.electroserver4.enumerations;

/**
 * The modes Main can start: registry and gateway in one JVM, or either on its own.
 */
public enum ServerMode {

    StandAlone,
    Registry,
    Gateway
}
