/*
 * Declares persistence operations for directory entities: load by id, find by parent id plus name,
 * list a directory's contents, save and delete.
 */
package com.galvitix.electroserver4.entities.dao;

import com.galvitix.electroserver4.entities.EsDirectory;

import java.util.Collection;
import java.util.List;

public interface EsDirectoryDao {

    List<EsDirectory> getDirectories(int directoryId);

    EsDirectory load(int directoryId);

    EsDirectory find(int parentDirectoryId, String directoryName);

    Collection<EsDirectory> findAllInDirectory(int directoryId);

    void save(EsDirectory directory);

    void delete(EsDirectory directory);

}
