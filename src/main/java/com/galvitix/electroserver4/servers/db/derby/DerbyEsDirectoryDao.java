package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.entities.EsDirectory;
import com.galvitix.electroserver4.entities.dao.EsDirectoryDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Directories of the extension file system in the ES_DIRECTORY table. The root is the row with id
 * 0 that es4-filesystem.sql inserts.
 */
public class DerbyEsDirectoryDao extends DerbyDao<EsDirectory> implements EsDirectoryDao {

    private static final String SELECT = "SELECT DIRECTORY_ID, PARENT_DIRECTORY_ID, NAME, PATH FROM ES_DIRECTORY";

    public DerbyEsDirectoryDao(DerbyEngine engine) {
        super(engine);
    }

    public EsDirectory read(ResultSet row) throws SQLException {
        EsDirectory directory = new EsDirectory();
        directory.setDirectoryId(row.getInt("DIRECTORY_ID"));
        directory.setParentDirectoryId(row.getInt("PARENT_DIRECTORY_ID"));
        directory.setName(row.getString("NAME"));
        directory.setPath(row.getString("PATH"));
        return directory;
    }

    /**
     * Returns the directory and every directory below it, each parent before its children; empty
     * if the directory does not exist.
     */
    public List<EsDirectory> getDirectories(int directoryId) {
        List<EsDirectory> directories = query(SELECT + " WHERE DIRECTORY_ID = ?", directoryId);
        for (int i = 0; i < directories.size(); i++) {
            directories.addAll(findAllInDirectory(directories.get(i).getDirectoryId()));
        }
        return directories;
    }

    public EsDirectory load(int directoryId) {
        return queryOne(SELECT + " WHERE DIRECTORY_ID = ?", directoryId);
    }

    public EsDirectory find(int parentDirectoryId, String directoryName) {
        return queryOne(SELECT + " WHERE PARENT_DIRECTORY_ID = ? AND NAME = ?", parentDirectoryId, directoryName);
    }

    /**
     * Returns the directories directly below the given one.
     */
    public Collection<EsDirectory> findAllInDirectory(int directoryId) {
        return query(SELECT + " WHERE PARENT_DIRECTORY_ID = ?", directoryId);
    }

    /**
     * Inserts a new directory and sets the id the database gave it. Directories are never
     * renamed or moved, so there is nothing to update.
     */
    public void save(EsDirectory directory) {
        directory.setDirectoryId(insert("INSERT INTO ES_DIRECTORY (PARENT_DIRECTORY_ID, NAME, PATH) VALUES (?, ?, ?)",
                directory.getParentDirectoryId(), directory.getName(), directory.getPath()));
    }

    public void delete(EsDirectory directory) {
        update("DELETE FROM ES_DIRECTORY WHERE DIRECTORY_ID = ?", directory.getDirectoryId());
    }

}
