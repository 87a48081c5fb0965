package com.galvitix.electroserver4.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for exception chains.
 */
public class ExceptionTools {

    /**
     * The exception followed by its causes, outermost first. The walk stops at a cause that is not
     * an Exception (an Error) or that was already seen.
     */
    public static Exception[] generateExceptionHierarchy(Exception exception) {
        List<Exception> hierarchy = new ArrayList<Exception>();
        Throwable current = exception;
        while (current instanceof Exception && !hierarchy.contains(current)) {
            hierarchy.add((Exception) current);
            current = current.getCause();
        }
        return hierarchy.toArray(new Exception[hierarchy.size()]);
    }
}
