package com.galvitix.electroserver4.entities;

/**
 * A directory of the extension file system. The path is the full name from the root, the
 * directory names joined by dots ("haiku.filesystem"); the root has id 0 and the path "".
 */
public class EsDirectory {

    private int directoryId;
    private int parentDirectoryId;
    private String name;
    private String path;

    public int getDirectoryId() {
        return directoryId;
    }

    public void setDirectoryId(int directoryId) {
        this.directoryId = directoryId;
    }

    public int getParentDirectoryId() {
        return parentDirectoryId;
    }

    public void setParentDirectoryId(int parentDirectoryId) {
        this.parentDirectoryId = parentDirectoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
