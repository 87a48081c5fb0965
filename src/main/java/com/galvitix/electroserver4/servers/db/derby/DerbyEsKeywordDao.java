/*
 * Stores keywords and their links to files. A keyword row holds the text and a database id, and
 * each link row pairs a file id with a keyword id. A keyword therefore needs its id, either set by
 * saveKeyword or read back by findKeyword, before a link to it can be saved. Deleting links can
 * leave keyword rows that no file uses until deleteStrandedKeywords removes them.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.entities.EsFile;
import com.galvitix.electroserver4.entities.EsKeyword;
import com.galvitix.electroserver4.entities.dao.EsKeywordDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Keywords in the ES_KEYWORD table, tied to files through ES_FILE_KEYWORD.
 */
public class DerbyEsKeywordDao extends DerbyDao<EsKeyword> implements EsKeywordDao {

    public DerbyEsKeywordDao(DerbyEngine engine) {
        super(engine);
    }

    public EsKeyword read(ResultSet row) throws SQLException {
        // Needs both KEYWORD and KEYWORD_ID in the row, so every query handled by this reader
        // selects exactly those two columns.
        EsKeyword keyword = new EsKeyword(row.getString("KEYWORD"));
        keyword.setKeywordId(row.getInt("KEYWORD_ID"));
        return keyword;
    }

    public EsKeyword findKeyword(String keyword) {
        return queryOne("SELECT KEYWORD_ID, KEYWORD FROM ES_KEYWORD WHERE KEYWORD = ?", keyword);
    }

    public Collection<EsKeyword> findKeywordsForFile(EsFile file) {
        return query("SELECT K.KEYWORD_ID, K.KEYWORD FROM ES_KEYWORD K JOIN ES_FILE_KEYWORD FK"
                + " ON K.KEYWORD_ID = FK.KEYWORD_ID WHERE FK.FILE_ID = ?", file.getFileId());
    }

    /**
     * Inserts a new keyword and sets the id the database gave it.
     */
    public void saveKeyword(EsKeyword keyword) {
        keyword.setKeywordId(insert("INSERT INTO ES_KEYWORD (KEYWORD) VALUES (?)", keyword.getKeyword()));
    }

    public void saveKeywordAssociation(EsFile file, EsKeyword keyword) {
        // A link row stores only the two ids, so both the file and the keyword must already carry
        // their database ids.
        update("INSERT INTO ES_FILE_KEYWORD (FILE_ID, KEYWORD_ID) VALUES (?, ?)", file.getFileId(), keyword.getKeywordId());
    }

    public void deleteKeywordAssociation(EsFile file, EsKeyword keyword) {
        update("DELETE FROM ES_FILE_KEYWORD WHERE FILE_ID = ? AND KEYWORD_ID = ?", file.getFileId(), keyword.getKeywordId());
    }

    public void deleteFileKeywords(EsFile file) {
        // Only the links go; the keyword rows stay and may become stranded.
        update("DELETE FROM ES_FILE_KEYWORD WHERE FILE_ID = ?", file.getFileId());
    }

    /**
     * Deletes the keywords that no file carries any more.
     */
    public void deleteStrandedKeywords() {
        // The subquery lists every keyword id still used by some link, and any keyword row outside
        // that list is removed.
        update("DELETE FROM ES_KEYWORD WHERE KEYWORD_ID NOT IN (SELECT KEYWORD_ID FROM ES_FILE_KEYWORD)");
    }

}
