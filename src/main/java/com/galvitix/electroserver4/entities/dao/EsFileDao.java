/*
 * Declares persistence operations for file entities, including lookup by file name within a
 * directory path, search by a collection of keywords, listing a directory's files, and a
 * no-argument query for expiring files.
 */
package com.galvitix.electroserver4.entities.dao;

import com.galvitix.electroserver4.entities.EsFile;

import java.util.Collection;

public interface EsFileDao {

    EsFile load(int fileId);

    EsFile find(String fileName, String directoryPath);

    Collection<EsFile> find(Collection<String> keywords);

    Collection<EsFile> findAllInDirectory(int directoryId);

    Collection<EsFile> findExpiringFiles();

    void save(EsFile file);

    void delete(EsFile file);

}
