package com.galvitix.electroserver4.enumerations;

/**
 * What happens to a file of the extension file system at the end of its life.
 */
public enum CleanupStrategy {

    NeverDelete,
    DeleteOnExpiration,
    MarkedForDelete
}
