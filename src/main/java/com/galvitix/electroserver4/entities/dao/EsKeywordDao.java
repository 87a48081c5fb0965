package com.galvitix.electroserver4.entities.dao;

import com.galvitix.electroserver4.entities.EsFile;
import com.galvitix.electroserver4.entities.EsKeyword;

import java.util.Collection;

/**
 * Keywords are stored as their own records and tied to files through associations that are saved
 * and deleted separately from the keywords.
 */
public interface EsKeywordDao {

    EsKeyword findKeyword(String keyword);

    Collection<EsKeyword> findKeywordsForFile(EsFile esFileId);

    void saveKeyword(EsKeyword esKeyword);

    void saveKeywordAssociation(EsFile esFileId, EsKeyword esKeyword);

    void deleteKeywordAssociation(EsFile esFile, EsKeyword esKeyword);

    void deleteFileKeywords(EsFile esFileId);

    void deleteStrandedKeywords();

}
