/*
 * Loads every word list in id order and gives each list its words. One query fetches the list ids,
 * then one more query per list fetches that list's words.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.servers.db.WordListDao;
import com.galvitix.electroserver4.servers.domain.Word;
import com.galvitix.electroserver4.servers.domain.WordList;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the WORD_LIST rows, each with its WORD rows.
 */
public class DerbyWordListDao extends DerbyDao<WordList> implements WordListDao {

    public DerbyWordListDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<WordList> loadWordLists() {
        // Only the ids are selected; read fills in the words of each list.
        return query("SELECT WORD_LIST_ID FROM WORD_LIST ORDER BY WORD_LIST_ID");
    }

    public WordList read(ResultSet row) throws SQLException {
        WordList list = new WordList();
        list.setWordListId(row.getInt("WORD_LIST_ID"));
        // The list id is set first so it can be read back as the query parameter. The inline
        // reader builds a Word from the WORD column. No ORDER BY is given, so the words come in no
        // set order.
        list.setWords(query("SELECT WORD FROM WORD WHERE WORD_LIST_ID = ?", new DerbyEngine.RowReader<Word>() {
            public Word read(ResultSet wordRow) throws SQLException {
                Word word = new Word();
                word.setWord(wordRow.getString("WORD"));
                return word;
            }
        }, list.getWordListId()));
        return list;
    }
}
