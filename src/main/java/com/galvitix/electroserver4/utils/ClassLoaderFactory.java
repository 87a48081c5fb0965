package com.galvitix.electroserver4.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loaders over optional library directories.
 */
public class ClassLoaderFactory {

    /**
     * A loader over the .jar and .zip files in the directory, with the application's loader as
     * parent, so classes on the main class path win. A missing directory gives a loader with no
     * URLs of its own.
     */
    public static ClassLoader createClassLoader(String directory) {
        File[] libraries = new File(directory).listFiles(new LibraryFilter());
        if (libraries == null) {
            libraries = new File[0];
        }
        URL[] urls = new URL[libraries.length];
        try {
            for (int i = 0; i < libraries.length; i++) {
                urls[i] = libraries[i].toURI().toURL();
            }
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return new URLClassLoader(urls, ClassLoaderFactory.class.getClassLoader());
    }
}
