/*
 * Declares persistence operations for file expiration records, including a query that takes a Date
 * and returns matching records, plus load, save and delete.
 */
package com.galvitix.electroserver4.entities.dao;

import com.galvitix.electroserver4.entities.EsFileExpiration;

import java.util.Collection;
import java.util.Date;

public interface EsFileExpirationDao {

    EsFileExpiration load(int esFileExpirationId);

    Collection<EsFileExpiration> findExpiredFiles(Date date);

    void save(EsFileExpiration esFileExpiration);

    void delete(EsFileExpiration esFileExpiration);

}
