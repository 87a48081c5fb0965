package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.entities.EsFile;
import com.galvitix.electroserver4.entities.dao.EsFileDao;
import com.galvitix.electroserver4.enumerations.CleanupStrategy;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Files of the extension file system in the ES_FILE table; their keywords are in ES_KEYWORD and
 * ES_FILE_KEYWORD.
 */
public class DerbyEsFileDao extends DerbyDao<EsFile> implements EsFileDao {

    private static final String SELECT = "SELECT F.FILE_ID, F.DIRECTORY_ID, F.NAME, F.CLEANUP_STRATEGY FROM ES_FILE F";

    public DerbyEsFileDao(DerbyEngine engine) {
        super(engine);
    }

    public EsFile read(ResultSet row) throws SQLException {
        EsFile file = new EsFile();
        file.setFileId(row.getInt("FILE_ID"));
        file.setDirectoryId(row.getInt("DIRECTORY_ID"));
        file.setName(row.getString("NAME"));
        file.setCleanupStrategy(CleanupStrategy.valueOf(row.getString("CLEANUP_STRATEGY")));
        return file;
    }

    public EsFile load(int fileId) {
        return queryOne(SELECT + " WHERE F.FILE_ID = ?", fileId);
    }

    /**
     * Finds a file by its name and the path of its directory (EsDirectory.getPath()).
     */
    public EsFile find(String fileName, String directoryPath) {
        return queryOne(SELECT + " JOIN ES_DIRECTORY D ON F.DIRECTORY_ID = D.DIRECTORY_ID WHERE F.NAME = ? AND D.PATH = ?",
                fileName, directoryPath);
    }

    /**
     * Finds the files that carry every one of the given keywords; none if no keyword is given.
     */
    public Collection<EsFile> find(Collection<String> keywords) {
        Set<String> distinct = new HashSet<String>(keywords);
        if (distinct.isEmpty()) {
            return new ArrayList<EsFile>();
        }
        StringBuilder sql = new StringBuilder(SELECT).append(" WHERE F.FILE_ID IN (SELECT FK.FILE_ID FROM ES_FILE_KEYWORD FK")
                .append(" JOIN ES_KEYWORD K ON FK.KEYWORD_ID = K.KEYWORD_ID WHERE K.KEYWORD IN (?");
        for (int i = 1; i < distinct.size(); i++) {
            sql.append(", ?");
        }
        sql.append(") GROUP BY FK.FILE_ID HAVING COUNT(*) = ?)");
        Object[] parameters = distinct.toArray(new Object[distinct.size() + 1]);
        parameters[distinct.size()] = distinct.size();
        return query(sql.toString(), parameters);
    }

    public Collection<EsFile> findAllInDirectory(int directoryId) {
        return query(SELECT + " WHERE F.DIRECTORY_ID = ?", directoryId);
    }

    /**
     * Returns the files that do not live forever: those deleted on expiration and those marked
     * for delete.
     */
    public Collection<EsFile> findExpiringFiles() {
        return query(SELECT + " WHERE F.CLEANUP_STRATEGY <> ?", CleanupStrategy.NeverDelete.name());
    }

    /**
     * Inserts a file that has no id yet and sets the id the database gave it; otherwise updates
     * the stored file.
     */
    public void save(EsFile file) {
        if (file.getFileId() == 0) {
            file.setFileId(insert("INSERT INTO ES_FILE (DIRECTORY_ID, NAME, CLEANUP_STRATEGY) VALUES (?, ?, ?)",
                    file.getDirectoryId(), file.getName(), file.getCleanupStrategy().name()));
        } else {
            update("UPDATE ES_FILE SET DIRECTORY_ID = ?, NAME = ?, CLEANUP_STRATEGY = ? WHERE FILE_ID = ?",
                    file.getDirectoryId(), file.getName(), file.getCleanupStrategy().name(), file.getFileId());
        }
    }

    public void delete(EsFile file) {
        update("DELETE FROM ES_FILE WHERE FILE_ID = ?", file.getFileId());
    }

}
