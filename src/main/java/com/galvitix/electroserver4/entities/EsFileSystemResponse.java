package com.galvitix.electroserver4.entities;

import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.Collection;

/**
 * A file read from the extension file system: where it lives, its contents and its keywords.
 */
public class EsFileSystemResponse {

    private final boolean successful;
    private final String directoryPath;
    private final String fileName;
    private final EsObjectRO esObject;
    private final Collection<String> keywords;

    /**
     * The form for a file that does not exist: not successful, no contents and no keywords.
     */
    public EsFileSystemResponse(String directoryPath, String fileName) {
        this(false, directoryPath, fileName, null, null);
    }

    public EsFileSystemResponse(String directoryPath, String fileName, EsObjectRO esObject, Collection<String> keywords) {
        this(true, directoryPath, fileName, esObject, keywords);
    }

    private EsFileSystemResponse(boolean successful, String directoryPath, String fileName, EsObjectRO esObject, Collection<String> keywords) {
        this.successful = successful;
        this.directoryPath = directoryPath;
        this.fileName = fileName;
        this.esObject = esObject;
        this.keywords = keywords;
    }

    /**
     * @return true if the file was found, false otherwise
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * @return the directory path in its stored form, the directory names joined by dots
     */
    public String getDirectoryPath() {
        return directoryPath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the stored EsObject, or null if the file was not found
     */
    public EsObjectRO getEsObject() {
        return esObject;
    }

    /**
     * @return the keywords of the file, or null if the file was not found
     */
    public Collection<String> getKeywords() {
        return keywords;
    }

}
