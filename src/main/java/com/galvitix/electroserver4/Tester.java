/*
 * Small static helpers: one turns a property name into a setter name, one replaces dots with
 * underscores, and one walks a directory tree adding each file's line count into the shared static
 * count. main only prints a banner.
 */
package com.galvitix.electroserver4;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Tester {

    public static int count = 0;
    
    /**
     * For example, "size" becomes "setSize". An empty name throws, because substring(0, 1) needs
     * at least one character.
     */
    public static String convertToBeanCall(String name) {
        String firstLetter = name.substring(0, 1);
        String rest = name.substring(1);
        return "set" + firstLetter.toUpperCase() + rest;
    }
    
    public static String convertToHandle(String in){
        // The dot is escaped because replaceAll takes a regex, so "a.b.c" becomes "a_b_c".
        return in.replaceAll("\\.","_");
    }
    
    public static void main(String[] args) throws Exception {
        System.err.println("Running Tester\n\n\n\n\n\n\n\n\n\n");
    }

    /**
     * Directories named .svn, in any letter case, are skipped. The static count is never reset, so
     * each call adds to the previous total.
     */
    public static void countLines(File directory) throws Exception {
        File[] paths = directory.listFiles();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].isDirectory()) {
                if (!paths[i].getName().equalsIgnoreCase(".svn")) {
                    countLines(paths[i]);
                }
            } else {
                int results = count(paths[i]);
                System.out.println(paths[i] + " - " + results);
                count += results;
            }
        }
    }

    /**
     * Counts the lines that readLine returns. The finally block closes the reader even if reading
     * throws.
     */
    private static int count(File file) throws Exception {
        int numLines = 0;
        BufferedReader in = null;
        try {
            FileReader fileReader = new FileReader(file);
            in = new BufferedReader(fileReader);
            String line;
            while ((line = in.readLine()) != null) {
                numLines++;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return numLines;

    }
}
