package com.galvitix.electroserver4.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Source-level helpers for script components.
 */
public class ActionScriptCodeTools {

    /**
     * An include statement: a line reading <code>//#include "path"</code>. Scripts run as
     * JavaScript, so the statement is written as a line comment and the script still parses with
     * it in place.
     */
    private static final Pattern INCLUDE = Pattern.compile("^[ \\t]*//[ \\t]*#include[ \\t]+\"([^\"]+)\"", Pattern.MULTILINE);

    /**
     * Returns the bytes without a leading UTF-8 byte order mark, or the same array when there is
     * none.
     */
    public static byte[] removeUTFHeader(byte[] bytes) {
        if (bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
            return Arrays.copyOfRange(bytes, 3, bytes.length);
        }
        return bytes;
    }

    /**
     * Returns the paths named by the script's include statements, in source order.
     */
    public static String[] parseIncludeStatements(String script) {
        List<String> includes = new ArrayList<String>();
        Matcher matcher = INCLUDE.matcher(script);
        while (matcher.find()) {
            includes.add(matcher.group(1));
        }
        return includes.toArray(new String[includes.size()]);
    }
}
