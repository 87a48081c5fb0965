package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.entities.EsFileExpiration;
import com.galvitix.electroserver4.entities.dao.EsFileExpirationDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

/**
 * Expiration times of files in the ES_FILE_EXPIRATION table, one row per expiring file, keyed by
 * the file id.
 */
public class DerbyEsFileExpirationDao extends DerbyDao<EsFileExpiration> implements EsFileExpirationDao {

    private static final String SELECT = "SELECT FILE_ID, EXPIRATION_TIME FROM ES_FILE_EXPIRATION";

    public DerbyEsFileExpirationDao(DerbyEngine engine) {
        super(engine);
    }

    public EsFileExpiration read(ResultSet row) throws SQLException {
        EsFileExpiration expiration = new EsFileExpiration();
        expiration.setFileId(row.getInt("FILE_ID"));
        expiration.setExpirationTime(new Date(row.getTimestamp("EXPIRATION_TIME").getTime()));
        return expiration;
    }

    /**
     * @param fileId the id of the file that expires
     */
    public EsFileExpiration load(int fileId) {
        return queryOne(SELECT + " WHERE FILE_ID = ?", fileId);
    }

    /**
     * Returns the expirations due at the given date, earliest first.
     */
    public Collection<EsFileExpiration> findExpiredFiles(Date date) {
        return query(SELECT + " WHERE EXPIRATION_TIME <= ? ORDER BY EXPIRATION_TIME", new Timestamp(date.getTime()));
    }

    public void save(EsFileExpiration expiration) {
        update("INSERT INTO ES_FILE_EXPIRATION (FILE_ID, EXPIRATION_TIME) VALUES (?, ?)",
                expiration.getFileId(), new Timestamp(expiration.getExpirationTime().getTime()));
    }

    public void delete(EsFileExpiration expiration) {
        update("DELETE FROM ES_FILE_EXPIRATION WHERE FILE_ID = ?", expiration.getFileId());
    }

}
