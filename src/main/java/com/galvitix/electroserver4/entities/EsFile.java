package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.enumerations.CleanupStrategy;

/**
 * A file of the extension file system: its name, the directory it lives in and what happens to it
 * at the end of its life. The id stays 0 until the file is first saved; the payload itself lives
 * in the file store under that id.
 */
public class EsFile {

    private int fileId;
    private int directoryId;
    private String name;
    private CleanupStrategy cleanupStrategy;

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(int directoryId) {
        this.directoryId = directoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CleanupStrategy getCleanupStrategy() {
        return cleanupStrategy;
    }

    public void setCleanupStrategy(CleanupStrategy cleanupStrategy) {
        this.cleanupStrategy = cleanupStrategy;
    }

}
