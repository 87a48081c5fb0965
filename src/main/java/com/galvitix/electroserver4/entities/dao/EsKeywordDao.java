/*
 * Declares persistence operations for keywords and their links to files: lookup by text, listing a
 * file's keywords, saving or deleting single links, removing all of one file's links, and a bulk
 * keyword cleanup call.
 */
package com.galvitix.electroserver4.entities.dao;

import com.galvitix.electroserver4.entities.EsFile;
import com.galvitix.electroserver4.entities.EsKeyword;

import java.util.Collection;

public interface EsKeywordDao {

    EsKeyword findKeyword(String keyword);

    Collection<EsKeyword> findKeywordsForFile(EsFile esFile);

    void saveKeyword(EsKeyword esKeyword);

    void saveKeywordAssociation(EsFile esFile, EsKeyword esKeyword);

    void deleteKeywordAssociation(EsFile esFile, EsKeyword esKeyword);

    void deleteFileKeywords(EsFile esFile);

    void deleteStrandedKeywords();

}
