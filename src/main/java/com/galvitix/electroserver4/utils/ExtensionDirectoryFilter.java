package com.galvitix.electroserver4.utils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts what can hold an extension in the extensions directory: a directory, or a .zip or .jar
 * archive.
 */
public class ExtensionDirectoryFilter implements FileFilter {

    public boolean accept(File file) {
        return file.isDirectory() || (file.isFile() && LibraryFilter.isArchive(file));
    }
}
