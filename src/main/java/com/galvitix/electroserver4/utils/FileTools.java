package com.galvitix.electroserver4.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * File and directory helpers for extension deployment and the server's temporary directory.
 */
public class FileTools {

    /**
     * Deletes the file, or the directory with everything below it. A path that does not exist is
     * left alone.
     */
    public static void deleteDirectoryTree(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete " + file);
        }
    }

    /**
     * Copies the tree below source into target, creating target when needed. With ignoreHidden,
     * hidden files and directories are left out.
     */
    public static void copyDirectory(File source, File target, boolean ignoreHidden) throws IOException {
        if (!target.isDirectory() && !target.mkdirs()) {
            throw new IOException("Unable to create directory " + target);
        }
        for (File child : source.listFiles()) {
            if (ignoreHidden && child.isHidden()) {
                continue;
            }
            File copy = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, copy, ignoreHidden);
            } else {
                copyFile(child, copy);
            }
        }
    }

    /**
     * Copies the file, replacing the target if it exists.
     */
    public static void copyFile(File source, File target) throws IOException {
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static byte[] readFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The hex digest of the archive's bytes; it names the extension's working directory.
     */
    public static String generateHashOfArchive(File archive) {
        MessageDigest digest = CryptoTools.newDigest();
        digestFile(digest, archive);
        return HexUtils.asHex(digest.digest());
    }

    /**
     * The hex digest of every file below the directory, by relative path and content, in name
     * order, so that any added, removed, renamed or changed file gives another hash.
     */
    public static String generateHashOfDirectoryTree(File directory) {
        MessageDigest digest = CryptoTools.newDigest();
        digestTree(digest, directory, "");
        return HexUtils.asHex(digest.digest());
    }

    private static void digestTree(MessageDigest digest, File directory, String path) {
        File[] children = directory.listFiles();
        Arrays.sort(children);
        for (File child : children) {
            String childPath = path + "/" + child.getName();
            digest.update(childPath.getBytes(StandardCharsets.UTF_8));
            if (child.isDirectory()) {
                digestTree(digest, child, childPath);
            } else {
                digestFile(digest, child);
            }
        }
    }

    private static void digestFile(MessageDigest digest, File file) {
        try {
            digest.update(readFile(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
