/*
 * Mutable bean pairing a numeric keyword id with its text; the one-argument constructor sets only
 * the text, so the id stays zero until setKeywordId.
 */
package com.galvitix.electroserver4.entities;

public class EsKeyword {

    private int keywordId;
    private String keyword;

    public EsKeyword() {
        // default ctor
    }

    public EsKeyword(String name) {
        setKeyword(name);
    }

    public int getKeywordId() {
        return keywordId;
    }

    public void setKeywordId(int id) {
        this.keywordId = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String name) {
        this.keyword = name;
    }

}
