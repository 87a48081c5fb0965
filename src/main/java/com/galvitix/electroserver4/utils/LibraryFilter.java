package com.galvitix.electroserver4.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files that can go on a class path: .jar and .zip archives, in any letter case.
 */
public class LibraryFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isFile() && isArchive(file);
    }

    static boolean isArchive(File file) {
        String name = file.getName().toLowerCase();
        return name.endsWith(".jar") || name.endsWith(".zip");
    }
}
