package com.galvitix.electroserver4.enumerations;

/**
 * The kinds of language filter: each names the filter class LanguageFilterManager builds.
 */
public enum LanguageFilterTypes {

    Inclusive,
    Exclusive
}
